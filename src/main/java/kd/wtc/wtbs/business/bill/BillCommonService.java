/*
 * Singleton helpers for bill op plug-ins: classifying how the operator relates to a bill, reading
 * the current app id from operation options, and looking up attendance file versions in
 * wtp_attfilebase. Both version lookups keep only the current version and key the result by boid,
 * so a later row for the same boid replaces an earlier one. collectEntityAllProp is static and
 * needs no instance.
 */
package kd.wtc.wtbs.business.bill;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.EntryType;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.MainEntityType;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.common.bill.BillApplyTypePlusEnum;
import kd.wtc.wtbs.common.model.bill.unifybill.UnifyBillApplyAttr;

/**
 * 单据公共服务：申请人身份、当前应用、考勤档案版本
 */
public class BillCommonService {

    private static final BillCommonService INSTANCE = new BillCommonService();

    /**
     * 考勤档案版本实体
     */
    private static final String ATT_FILE_BASE = "wtp_attfilebase";

    /**
     * @return 单例
     */
    public static BillCommonService getInstance() {
        return INSTANCE;
    }

    /**
     * 由单据的申请类型、创建人、考勤人员与当前用户，判断谁为谁申请
     *
     * @param bill           单据，读 applytyperadio、creator、personid
     * @param curAttPersonId 当前操作人的考勤人员id，null 不匹配任何人
     * @return 申请身份
     */
    public BillApplyTypePlusEnum getBillApplyTypePlus(DynamicObject bill, Long curAttPersonId) {
        // The null check comes first because the comparison unboxes curAttPersonId; with null,
        // isMe is false and no bill counts as the operator's.
        boolean isMe = curAttPersonId != null && curAttPersonId == bill.getLong("personid.id");
        // 本人申请：申请人即考勤人员
        if ("0".equals(bill.getString("applytyperadio"))) {
            // For applytyperadio "0" the creator is not consulted: person 10 with operator person
            // 10 gives ME_FOR_SELF, and any other person gives OTHER_FOR_HERSELF.
            return isMe ? BillApplyTypePlusEnum.ME_FOR_SELF : BillApplyTypePlusEnum.OTHER_FOR_HERSELF;
        }
        // Every other applytyperadio, batch "2" included, lands here, and the creator check wins
        // over the person match: type "1", creator user 1, person 10, with operator user 1 and
        // person 10, gives ME_FOR_OTHER, not a self case.
        if (bill.getLong("creator.id") == RequestContext.get().getCurrUserId()) {
            return BillApplyTypePlusEnum.ME_FOR_OTHER;
        }
        return isMe ? BillApplyTypePlusEnum.OTHER_FOR_ME : BillApplyTypePlusEnum.OTHER_FOR_OTHER;
    }

    /**
     * @return 操作参数中的当前应用id（currbizappid），无则为空串
     */
    public String getAppIdFromOp(OperateOption option) {
        return option.containsVariable("currbizappid") ? option.getVariableValue("currbizappid") : "";
    }

    /**
     * @return 单据关联的考勤档案中已不生效（当前版本已禁用）的档案：档案id -> 档案编号
     */
    public Map<Long, String> getDiscardAttFileBoId(ExtendedDataEntity[] dataEntities) {
        Set<Long> boIds = Arrays.stream(dataEntities).map(entity -> entity.getDataEntity().getLong("attfile.id"))
                .collect(Collectors.toSet());
        // Only boids whose current version has enable "0" come back, so files that are still
        // enabled are simply absent from the map.
        DynamicObject[] versions = HRBaseServiceHelper.create(ATT_FILE_BASE).query("boid,number", new QFilter[]{
                new QFilter("boid", "in", boIds), new QFilter("iscurrentversion", "=", Boolean.TRUE),
                new QFilter("enable", "=", "0")});
        Map<Long, String> discardMap = new HashMap<>(versions.length);
        for (DynamicObject version : versions) {
            discardMap.put(version.getLong("boid"), version.getString("number"));
        }
        return discardMap;
    }

    /**
     * 查询档案的当前版本，限于操作人在档案F7字段上有权限的数据
     *
     * @param boIds      档案id
     * @param attr       档案F7权限所用的字段、实体与应用
     * @param properties 查询的版本属性
     * @return 档案id -> 当前版本
     */
    public Map<Long, DynamicObject> getAttFileBoTop1(Set<Long> boIds, UnifyBillApplyAttr attr, String properties) {
        List<QFilter> filters = new ArrayList<>(3);
        filters.add(new QFilter("boid", "in", boIds));
        filters.add(new QFilter("iscurrentversion", "=", Boolean.TRUE));
        // A null rule adds no permission filter, leaving only the boid and current-version
        // conditions.
        QFilter authFilter = PermissionServiceHelper.getDataRuleForBdProp(attr.getAttFileF7AuthAppId(),
                attr.getAttFileF7AuthEntity(), attr.getAttFileAuthField());
        if (authFilter != null) {
            filters.add(authFilter);
        }
        // boid is appended so each row can be keyed by it whatever properties the caller asks for.
        DynamicObject[] versions = HRBaseServiceHelper.create(ATT_FILE_BASE).query(properties + ",boid",
                filters.toArray(new QFilter[0]));
        Map<Long, DynamicObject> versionMap = new HashMap<>(versions.length);
        for (DynamicObject version : versions) {
            versionMap.put(version.getLong("boid"), version);
        }
        return versionMap;
    }

    /**
     * @return 单据的全部字段：表头字段名，分录字段为"分录.字段"
     */
    public static List<String> collectEntityAllProp(MainEntityType entityType) {
        List<String> props = new ArrayList<>();
        for (IDataEntityProperty property : entityType.getAllFields().values()) {
            // Entry fields get their entry's name as prefix, e.g. field qty in entry entryentity
            // becomes entryentity.qty; header fields stay bare.
            props.add(property.getParent() instanceof EntryType
                    ? property.getParent().getName() + "." + property.getName() : property.getName());
        }
        return props;
    }
}
