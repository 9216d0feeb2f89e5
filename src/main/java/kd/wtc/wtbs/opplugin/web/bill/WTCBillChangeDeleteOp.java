/*
 * When change bills are deleted, sets their parent bill's change flag to the opposite of the
 * enum's value. Each deleted bill's entity name is looked up in a static map to find its
 * WTCBillChangeEnum, which supplies the parent-id field, the flag field and the flag value. Bills
 * of unmapped entities are skipped. The parent is read and saved through a helper bound to the
 * child's entity name. For batch types, each entry row's flag is reset the same way before the
 * single save.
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
import kd.wtc.wtbs.common.enums.WTCBillChangeEnum;

/**
 * @Description 删除单据时，触发父单据更新是否已存在变更
 */
public class WTCBillChangeDeleteOp extends HRDataBaseOp {
    /**
     * Maps entity name to change type, and several entity names share one enum constant. It is
     * filled once in the static block and only read afterwards.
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

        //加班申请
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
        // Loads the flag and parent fields of every change type, since the enum that applies is
        // only chosen per bill in endOperationTransaction.
        e.getFieldKeys().add(WTCBillChangeEnum.BUSTRIP.getFILTER());
        e.getFieldKeys().add(WTCBillChangeEnum.VACATION.getFILTER());
        e.getFieldKeys().add(WTCBillChangeEnum.BUSTRIP.getPARENT());
        e.getFieldKeys().add(WTCBillChangeEnum.VACATION.getPARENT());
        e.getFieldKeys().add("billstatus");

        e.getFieldKeys().add(WTCBillChangeEnum.OTAPPLY.getPARENT());
        e.getFieldKeys().add(WTCBillChangeEnum.OTAPPLY.getFILTER());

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
                    String queryProperties = wtcBillChangeEnum.isBatch() ?
                            wtcBillChangeEnum.getFILTER() + "," + "entryentity" + "." + wtcBillChangeEnum.getEntryBill().getFILTER() :
                            wtcBillChangeEnum.getFILTER();
                    // For batch types the query also pulls the entry rows' flag field so
                    // handleBatchBill can update it. The parent is looked up by id in the child's
                    // own entity.
                    DynamicObject parentDynObj = serviceHelper.queryOne(queryProperties, parentId);
                    // A parent that cannot be found by that id is skipped.
                    if (parentDynObj != null) {
                        boolean isHaveChange = parentDynObj.getBoolean(wtcBillChangeEnum.getFILTER());
                        // Acts only when the flag still holds the enum's value. For example, with
                        // value true, a parent flag of true is set to false and saved, while false
                        // means nothing is written.
                        if(isHaveChange == wtcBillChangeEnum.getVALUE().booleanValue()) {
                            parentDynObj.set(wtcBillChangeEnum.getFILTER(), !wtcBillChangeEnum.getVALUE());
                            // Entry rows are changed in memory first so the single saveOne below
                            // persists the parent and its entries together.
                            handleBatchBill(wtcBillChangeEnum,parentDynObj);
                            serviceHelper.saveOne(parentDynObj);
                        }
                    }
                }
            }
        });
    }

    /**
     * 批量请休假批次下的单据需要单独处理
     */
    private void handleBatchBill(WTCBillChangeEnum wtcBillChangeEnum, DynamicObject parentDynObj) {
        // Non-batch types have no entry rows to touch.
        if (wtcBillChangeEnum.isBatch()) {
            WTCBillChangeEnum entryBillEnum = wtcBillChangeEnum.getEntryBill();
            // Each entry row uses the entry-level enum's own flag field and value, not the
            // parent's.
            for (DynamicObject entry : parentDynObj.getDynamicObjectCollection("entryentity")) {
                boolean isHaveChange = entry.getBoolean(entryBillEnum.getFILTER());
                // Same rule as the parent: only rows whose flag equals the entry value are flipped
                // to its opposite.
                if(isHaveChange == entryBillEnum.getVALUE().booleanValue()) {
                    entry.set(entryBillEnum.getFILTER(),!entryBillEnum.getVALUE());
                }
            }
        }
    }
}
