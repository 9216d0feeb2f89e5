/*
 * Static lookups used by bill operations: an operation's display name from registered metadata,
 * and the operator's attendance person id from the operation options.
 */
package kd.wtc.wtbs.business.bill;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.MainEntityType;
import kd.bos.servicehelper.MetadataServiceHelper;

/**
 * 单据统一服务：操作名称与当前考勤人员
 */
public final class BillUnifyService {

    private BillUnifyService() {
    }

    /**
     * @return 实体元数据中该操作的名称，实体或操作未知时为空串
     */
    public static String getOpName(String entityKey, String operateKey) {
        MainEntityType entityType = MetadataServiceHelper.getDataEntityType(entityKey);
        // An unregistered entity or an unknown operation yields an empty name rather than an
        // exception.
        MainEntityType.Operate operate = entityType == null ? null : entityType.getOperate(operateKey);
        return operate == null ? "" : operate.getName();
    }

    /**
     * @return 操作人的考勤人员id（操作参数 attpersonid），无则为null
     */
    public static Long getUserId(OperateOption option) {
        // A value that is not a number makes Long.valueOf throw NumberFormatException.
        return option.containsVariable("attpersonid") ? Long.valueOf(option.getVariableValue("attpersonid")) : null;
    }
}
