/*
 * Before the delete commits, removes the history rows of each deleted record from the history
 * entity named after the first record's entity.
 */
package kd.wtc.wtbs.opplugin.web.his;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.ArrayUtils;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;

/**
 * 历史模型删除操作插件
 */
public class WTCSnapDeleteOp extends HRDataBaseOp {

    private static String HIS_POSTFIX = "his";

    public WTCSnapDeleteOp() {
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        // 先找到当前数据的历史数据，然后删除
        DynamicObject[] dataEntities = e.getDataEntities();
        if (ArrayUtils.isEmpty(dataEntities)) {
            return;
        }
        // The name is the entity name plus the suffix, e.g. abc maps to abchis, and it is taken
        // from the first record alone.
        String hisEntityName = dataEntities[0].getDataEntityType().getName() + HIS_POSTFIX;
        HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper(hisEntityName);
        for (DynamicObject dataEntity : dataEntities) {
            // One delete per record removes every history row whose bo equals that record's
            // primary key.
            hrBaseServiceHelper.deleteByFilter(new QFilter[]{new QFilter("bo", "=", dataEntity.getPkValue())});
        }

    }
}
