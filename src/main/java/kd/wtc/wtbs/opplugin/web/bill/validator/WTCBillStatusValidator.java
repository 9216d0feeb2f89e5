/*
 * Rechecks each bill's status as stored in the database before save and discard, rather than
 * trusting the status held in the submitted entity. One query fetches id and billstatus for the
 * whole batch. Save is refused unless the stored status is "A" or "G". Discard follows the same
 * rule, except when the BILL_LIST_OP variable is "BILL_LIST_OP_TRUE".
 */
package kd.wtc.wtbs.opplugin.web.bill.validator;

import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.validator.HRCoreBaseBillValidator;
import kd.wtc.wtbs.common.util.third.collect.Maps;
import kd.wtc.wtbs.common.util.third.util.StringUtils;

/**
 * @Description 单据状态校验器
 */
public class WTCBillStatusValidator extends HRCoreBaseBillValidator {


    @Override
    public void validate() {
        super.validate();
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        if (dataEntities == null || dataEntities.length == 0) {
            return;
        }
        String operateKey = getOperateKey();
        // The ids are collected into a set so that a single "in" query serves the whole batch.
        Set<Long> queryIds = Arrays.stream(dataEntities).map(de -> de.getDataEntity().getLong("id")).collect(Collectors.toSet());
        // The entity type name of the first bill selects the table that is queried for all the
        // bills.
        String name = dataEntities[0].getDataEntity().getDataEntityType().getName();
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper(name);
        DynamicObject[] dbData = serviceHelper.query("id,billstatus", new QFilter[]{new QFilter("id", "in", queryIds)});
        Map<Long, String> idAndStatus = Maps.newHashMapWithExpectedSize(dbData.length);
        for (DynamicObject dbDatum : dbData) {
            idAndStatus.put(dbDatum.getLong("id"), dbDatum.getString("billstatus"));
        }
        for (ExtendedDataEntity dataEntity : this.getDataEntities()) {
            long billId = dataEntity.getDataEntity().getLong("id");
            // A bill with id 0 cannot match a stored row, so it is skipped. Ids that the query did
            // not return are skipped just below.
            if (billId == 0) {
                continue;
            }
            String status = idAndStatus.get(billId);
            if (status == null) {
                continue;
            }
            if (StringUtils.equals(operateKey, "save") && !StringUtils.equalsAny(status, "A", "G")) {
                addErrorMessage(dataEntity, ResManager.loadKDString("只有暂存或待重新提交的单据才允许保存。", "WTCBillStatusValidator_0", "wtc-wtbs-opplugin", new Object[0]));

            }
            // The list flag only relaxes the discard rule; save is checked the same way whether or
            // not the operation comes from a list.
            Map<String, String> variables = this.getOption().getVariables();
            boolean isList = variables != null && variables.containsKey("BILL_LIST_OP") && HRStringUtils.equals(variables.get("BILL_LIST_OP"), "BILL_LIST_OP_TRUE");
            if (!isList && StringUtils.equals(operateKey, "discard") && !StringUtils.equalsAny(status, "A", "G")) {
                addErrorMessage(dataEntity, ResManager.loadKDString("只允许废弃暂存或待重新提交的单据。", "WTCBillStatusValidator_1", "wtc-wtbs-opplugin", new Object[0]));
            }
        }

    }

}
