/*
 * During the transaction step, copies each record's enable value onto its matching history row.
 */
package kd.wtc.wtbs.opplugin.web.his;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.ArrayUtils;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;

/**
 * 历史模型启用操作插件
 */
public class WTCSnapEnableOp extends HRDataBaseOp {
    private static String HIS_POSTFIX = "his";

    public WTCSnapEnableOp() {
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        // 找到当前数据的历史数据，更新历史数据的启用状态
        DynamicObject[] dataEntities = e.getDataEntities();
        if (ArrayUtils.isEmpty(dataEntities)) {
            return;
        }
        String hisEntityName = dataEntities[0].getDataEntityType().getName() + HIS_POSTFIX;
        HRBaseServiceHelper hisHelper = new HRBaseServiceHelper(hisEntityName);
        for (DynamicObject dataEntity : dataEntities) {
            String enable = dataEntity.getString("enable");
            String selects = "status, datastatus, enable";
            // Only rows with datastatus 1 are fetched, and only the listed fields are loaded,
            // which covers what the update writes.
            DynamicObject[] hisObjects = hisHelper.query(selects, new QFilter[]{new QFilter("bo", "=", dataEntity.get("id")),
                    new QFilter("datastatus", "=", "1")});
            // A record is skipped unless exactly one such row exists, so zero or several matches
            // leave its history untouched.
            if (hisObjects.length == 1) {
                DynamicObject his = hisObjects[0];
                his.set("enable", enable);
                // Each matched row is written separately, one update call per record.
                hisHelper.update(new DynamicObject[]{his});
            }
        }
    }
}
