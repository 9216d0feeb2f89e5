/*
 * After the operation's transaction, sets the bill status of each change bill's parent to
 * AuditStatusEnum.F's status and saves it. Bills are matched to a WTCBillChangeEnum by entity name
 * through a static map, and only those with a non-zero parent id are handled. Unlike the flag
 * plugins, the status is written without checking its current value. For batch types, every entry
 * row's entrybillstatus gets the same status before the one save.
 */
package kd.wtc.wtbs.opplugin.web.bill;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.wtc.wtbs.common.enums.AuditStatusEnum;
import kd.wtc.wtbs.common.enums.WTCBillChangeEnum;

/**
 * @Description 变更单操作时，更新父单据的单据状态
 */
public class WTCBillChangeStatusOp extends HRDataBaseOp {
    /**
     * Maps entity name to change type. Here it is used only for the parent field and the batch
     * check.
     */
    private static Map<String, WTCBillChangeEnum> map = new HashMap<>();

    static {
        //出差申请
        map.put("wtam_busitripbill", WTCBillChangeEnum.BUSTRIP);
        map.put("wtam_busitripselfbill", WTCBillChangeEnum.BUSTRIP);
        map.put("wtam_busibillchange", WTCBillChangeEnum.BUSTRIP);
        map.put("wtam_busiselfbillchange", WTCBillChangeEnum.BUSTRIP);

        //休假管理 请假管理 销假单
        map.put("wtabm_vaupdate", WTCBillChangeEnum.VACATION);
        map.put("wtabm_vaupdateself", WTCBillChangeEnum.VACATION);
        map.put("wtabm_vaapply", WTCBillChangeEnum.VACATION);
        map.put("wtabm_vaapplyself", WTCBillChangeEnum.VACATION);

        // 加班申请
        map.put("wtom_otbillchange", WTCBillChangeEnum.OTAPPLY);
        map.put("wtom_otselfbillchange", WTCBillChangeEnum.OTAPPLY);
        map.put("wtom_overtimeapplybill", WTCBillChangeEnum.OTAPPLY);
        map.put("wtom_otbillself", WTCBillChangeEnum.OTAPPLY);

        // 主管签到补登记、主管签到补登记变更，员工补签登记、员工自助签到登记变更
        map.put("wtpm_supsignpc", WTCBillChangeEnum.SUP);
        map.put("wtpm_supsignpcchange", WTCBillChangeEnum.SUP);
        map.put("wtpm_supsignself", WTCBillChangeEnum.SUP);
        map.put("wtpm_supsignselfchange", WTCBillChangeEnum.SUP);

        //通用批量请休假申请
        map.put("wtabm_batchvaapply", WTCBillChangeEnum.BATCHVA);
        //通用批量假期余额更新单
        map.put("wtabm_batchvaupdate", WTCBillChangeEnum.BATCHVA);
    }


    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        // Parent fields for each change type are loaded because which one is read depends on the
        // bill's entity, which is found only later.
        e.getFieldKeys().add(WTCBillChangeEnum.BUSTRIP.getPARENT());
        e.getFieldKeys().add(WTCBillChangeEnum.VACATION.getPARENT());
        e.getFieldKeys().add(WTCBillChangeEnum.OTAPPLY.getPARENT());
        e.getFieldKeys().add("billstatus");

        e.getFieldKeys().add(WTCBillChangeEnum.SUP.getPARENT());
        e.getFieldKeys().add(WTCBillChangeEnum.SUP.getFILTER());

        e.getFieldKeys().add(WTCBillChangeEnum.BATCHVA.getPARENT());
        e.getFieldKeys().add(WTCBillChangeEnum.BATCHVA.getFILTER());
    }


    @Override
    public void endOperationTransaction(EndOperationTransactionArgs ee) {
        //读子单据
        Arrays.stream(ee.getDataEntities()).forEach(dynamic -> {
            String entityName = dynamic.getDataEntityType().getName();
            WTCBillChangeEnum wtcBillChangeEnum = map.get(entityName);
            if (wtcBillChangeEnum != null) {
                HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper(entityName);
                long parentId = dynamic.getLong(wtcBillChangeEnum.getPARENT());
                if (parentId != 0L) {
                    //父id不为0代表是变更单
                    String queryProperties = wtcBillChangeEnum.isBatch() ? "billstatus,entryentity.entrybillstatus"
                            : "billstatus";
                    DynamicObject parentDynObj = serviceHelper.queryOne(queryProperties, parentId);
                    //更新父单据状态
                    parentDynObj.set("billstatus", AuditStatusEnum.F.getStatus());
                    handleBatchBill(wtcBillChangeEnum, parentDynObj);
                    // One save persists the parent status and any entry statuses set above.
                    serviceHelper.saveOne(parentDynObj);

                }
            }
        });
    }

    /**
     * 批量请休假批次下的单据需要单独处理
     */
    private void handleBatchBill(WTCBillChangeEnum wtcBillChangeEnum, DynamicObject parentDynObj) {
        // Non-batch types have no entry rows to update.
        if (wtcBillChangeEnum.isBatch()) {
            for (DynamicObject entry : parentDynObj.getDynamicObjectCollection("entryentity")) {
                // Every row gets the parent's status, whatever it held before.
                entry.set("entrybillstatus", AuditStatusEnum.F.getStatus());
            }
        }
    }
}
