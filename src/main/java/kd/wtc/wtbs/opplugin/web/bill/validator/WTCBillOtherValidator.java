/*
 * Rejects operations on bills applied on someone's behalf, choosing by app, bill status, applicant
 * relationship and operation key. It also rejects any operation on batch bills. Two static tables
 * map status to apply-type-plus to operation key to a message function. The function takes the
 * operation name, and one table serves wtss while the other serves every other app. validate reads
 * the app id and attendance person id from the operate option, walks the table per entity, then
 * runs the parent validator's checks.
 */
package kd.wtc.wtbs.opplugin.web.bill.validator;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.opplugin.validator.HRCoreBaseBillValidator;
import kd.wtc.wtbs.business.bill.BillCommonService;
import kd.wtc.wtbs.business.bill.BillUnifyService;
import kd.wtc.wtbs.common.bill.BillApplyTypePlusEnum;
import kd.wtc.wtbs.common.bill.BillCommonKDString;
import kd.wtc.wtbs.common.bill.batchbill.BatchBillKDString;
import kd.wtc.wtbs.common.enums.bill.BillApplyTypeEnum;
import kd.wtc.wtbs.common.util.WTCCollections;

/**
 * 代申请单据的操作控制校验器：
 * 按应用、单据状态、申请业务类型和操作，拒绝不允许的操作；批量申请单据不允许在此操作。
 */
public class WTCBillOtherValidator extends HRCoreBaseBillValidator {

    private static final Log LOGGER = LogFactory.getLog(WTCBillOtherValidator.class);

    /**
     * Used for any app id other than wtss, including null. Status A blocks submit, submiteffect,
     * discard and delete for OTHER_FOR_OTHER and OTHER_FOR_ME. B and D block unsubmit for
     * OTHER_FOR_ME, and G blocks submit and discard for both types.
     */
    private static final Map<String, Map<BillApplyTypePlusEnum, Map<String, Function<String, String>>>> BILLSTATUSOPMAP_WTAM_OTHER = new HashMap<>(16);
    /**
     * Used only when the app id is wtss. It matches the other table except that A also blocks
     * submiteffect for ME_FOR_OTHER. B and D also block unsubmit for OTHER_FOR_OTHER, using the
     * onlyOpSelf message.
     */
    private static final Map<String, Map<BillApplyTypePlusEnum, Map<String, Function<String, String>>>> BILLSTATUSOPMAP_WTSS= new HashMap<>(16);
    static {
        // 单据状态 -> 申请业务类型 -> 操作 -> 提示信息
// region wtam other
        Map<BillApplyTypePlusEnum, Map<String, Function<String, String>>> busTypeOpMapA = new HashMap<>(16);
        //A     不允许"提交","提交并生效","作废","删除"
        Map<String, Function<String, String>> opMsgMapAOther = new HashMap<>(16);
        opMsgMapAOther.put("submit", BillCommonKDString::noAllowHeSelf);
        opMsgMapAOther.put("submiteffect", BillCommonKDString::noAllowHeSelf);
        opMsgMapAOther.put("discard", BillCommonKDString::noAllowHeSelf);
        opMsgMapAOther.put("delete", BillCommonKDString::noAllowHeSelf);
        busTypeOpMapA.put(BillApplyTypePlusEnum.OTHER_FOR_OTHER,opMsgMapAOther);
        Map<String, Function<String, String>> opMsgMapAOtherMe = new HashMap<>(16);
        opMsgMapAOtherMe.put("submit", BillCommonKDString::noAllowHeSelf);
        opMsgMapAOtherMe.put("submiteffect", BillCommonKDString::noAllowHeSelf);
        opMsgMapAOtherMe.put("discard", BillCommonKDString::noAllowHeSelf);
        opMsgMapAOtherMe.put("delete", BillCommonKDString::noAllowHeSelf);
        busTypeOpMapA.put(BillApplyTypePlusEnum.OTHER_FOR_ME,opMsgMapAOtherMe);
        BILLSTATUSOPMAP_WTAM_OTHER.put("A",busTypeOpMapA);
        //B,D   OTHER_FOR_ME 不允许撤销提交
        Map<BillApplyTypePlusEnum, Map<String, Function<String, String>>> busTypeOpMapBD = new HashMap<>(16);
        Map<String, Function<String, String>> opMsgMapAOtherMeB = new HashMap<>(16);
        // This table uses the notAllowOtherForMe message here, where the wtss table uses
        // onlyOpSelf.
        opMsgMapAOtherMeB.put("unsubmit", BillCommonKDString::notAllowOtherForMe);
        busTypeOpMapBD.put(BillApplyTypePlusEnum.OTHER_FOR_ME,opMsgMapAOtherMeB);
        BILLSTATUSOPMAP_WTAM_OTHER.put("B",busTypeOpMapBD);
        // B and D share one inner map instance, so changing the entries for one status changes
        // both.
        BILLSTATUSOPMAP_WTAM_OTHER.put("D",busTypeOpMapBD);
        // G        不允许提交和作废
        Map<BillApplyTypePlusEnum, Map<String, Function<String, String>>> busTypeOpMapG = new HashMap<>(16);
        Map<String, Function<String, String>> opMsgMapAOtherG = new HashMap<>(16);
        opMsgMapAOtherG.put("submit", BillCommonKDString::noAllowHeSelf);
        opMsgMapAOtherG.put("discard", BillCommonKDString::noAllowHeSelf);
        busTypeOpMapG.put(BillApplyTypePlusEnum.OTHER_FOR_OTHER,opMsgMapAOtherG);
        Map<String, Function<String, String>> opMsgMapAOtherForMeG = new HashMap<>(16);
        opMsgMapAOtherForMeG.put("submit", BillCommonKDString::noAllowHeSelf);
        opMsgMapAOtherForMeG.put("discard", BillCommonKDString::noAllowHeSelf);
        busTypeOpMapG.put(BillApplyTypePlusEnum.OTHER_FOR_ME,opMsgMapAOtherForMeG);
        BILLSTATUSOPMAP_WTAM_OTHER.put("G",busTypeOpMapG);
// endregion
// region wtss other
        Map<BillApplyTypePlusEnum, Map<String, Function<String, String>>> busTypeOpMapOA = new HashMap<>(16);
        //A     不允许"提交","提交并生效","作废","删除"
        Map<String, Function<String, String>> opMsgMapAOtherO = new HashMap<>(16);
        opMsgMapAOtherO.put("submit", BillCommonKDString::noAllowHeSelf);
        opMsgMapAOtherO.put("submiteffect", BillCommonKDString::noAllowHeSelf);
        opMsgMapAOtherO.put("discard", BillCommonKDString::noAllowHeSelf);
        opMsgMapAOtherO.put("delete", BillCommonKDString::noAllowHeSelf);
        busTypeOpMapOA.put(BillApplyTypePlusEnum.OTHER_FOR_OTHER,opMsgMapAOtherO);
        Map<String, Function<String, String>> opMsgMapAOtherMeO = new HashMap<>(16);
        opMsgMapAOtherMeO.put("submit", BillCommonKDString::noAllowHeSelf);
        opMsgMapAOtherMeO.put("submiteffect", BillCommonKDString::noAllowHeSelf);
        opMsgMapAOtherMeO.put("discard", BillCommonKDString::noAllowHeSelf);
        opMsgMapAOtherMeO.put("delete", BillCommonKDString::noAllowHeSelf);
        busTypeOpMapOA.put(BillApplyTypePlusEnum.OTHER_FOR_ME,opMsgMapAOtherMeO);
        //ME_FOR_OTHER 仅不允许提交并生效
        Map<String, Function<String, String>> opMsgMapAMeOtherO = new HashMap<>(16);
        opMsgMapAMeOtherO.put("submiteffect", BillCommonKDString::noAllowHeSelf);
        busTypeOpMapOA.put(BillApplyTypePlusEnum.ME_FOR_OTHER,opMsgMapAMeOtherO);
        BILLSTATUSOPMAP_WTSS.put("A",busTypeOpMapOA);
        //B,D   OTHER_FOR_ME、OTHER_FOR_OTHER 不允许撤销提交
        Map<BillApplyTypePlusEnum, Map<String, Function<String, String>>> busTypeOpMapBDO = new HashMap<>(16);
        Map<String, Function<String, String>> opMsgMapAOtherMeBO = new HashMap<>(16);
        opMsgMapAOtherMeBO.put("unsubmit", BillCommonKDString::onlyOpSelf);
        busTypeOpMapBDO.put(BillApplyTypePlusEnum.OTHER_FOR_ME,opMsgMapAOtherMeBO);
        Map<String, Function<String, String>> opMsgMapAOtherOtherBO = new HashMap<>(16);
        opMsgMapAOtherOtherBO.put("unsubmit", BillCommonKDString::onlyOpSelf);
        busTypeOpMapBDO.put(BillApplyTypePlusEnum.OTHER_FOR_OTHER,opMsgMapAOtherOtherBO);
        BILLSTATUSOPMAP_WTSS.put("B",busTypeOpMapBDO);
        // As in the other table, B and D share one map, so their rules cannot differ without
        // splitting it.
        BILLSTATUSOPMAP_WTSS.put("D",busTypeOpMapBDO);
        // G        不允许提交和作废
        Map<BillApplyTypePlusEnum, Map<String, Function<String, String>>> busTypeOpMapGO = new HashMap<>(16);
        Map<String, Function<String, String>> opMsgMapAOtherGO = new HashMap<>(16);
        opMsgMapAOtherGO.put("submit", BillCommonKDString::noAllowHeSelf);
        opMsgMapAOtherGO.put("discard", BillCommonKDString::noAllowHeSelf);
        busTypeOpMapGO.put(BillApplyTypePlusEnum.OTHER_FOR_OTHER,opMsgMapAOtherGO);
        Map<String, Function<String, String>> opMsgMapAOtherForMeGO = new HashMap<>(16);
        opMsgMapAOtherForMeGO.put("submit", BillCommonKDString::noAllowHeSelf);
        opMsgMapAOtherForMeGO.put("discard", BillCommonKDString::noAllowHeSelf);
        busTypeOpMapGO.put(BillApplyTypePlusEnum.OTHER_FOR_ME,opMsgMapAOtherForMeGO);
        // Statuses with no entry, such as H, make map.get return null, and the entity is skipped.
        BILLSTATUSOPMAP_WTSS.put("G",busTypeOpMapGO);
        // 无H
// endregion
    }

    @Override
    public void validate() {
        // opName is the display name fed into every message function, while operateKey is the
        // table lookup key.
        String opName = BillUnifyService.getOpName(this.getEntityKey(), this.getOperateKey());
        String operateKey = this.getOperateKey();
        OperateOption option = this.getOption();

        // 应用 & 业务类型 & 单据状态 & 操作
        String appId = null;
        // Without the currbizappid variable appId stays null, which selects the non-wtss table.
        if(option.containsVariable("currbizappid")){
            appId = option.getVariableValue("currbizappid");
        }
        Long curAttPersonId =  BillUnifyService.getUserId(option);
        // A missing attendance person id becomes 0, so the unboxed comparison near the end of the
        // loop cannot throw.
        curAttPersonId =  curAttPersonId==null?0L:curAttPersonId;
        long currUserId = RequestContext.get().getCurrUserId();
        for (ExtendedDataEntity dataEntity : getDataEntities()) {
            Object applyType = dataEntity.getValue("applytyperadio");
            // 排除批量申请
            if (BillApplyTypeEnum.BATCH.getCode().equals(applyType)) {
                addErrorMessage(dataEntity, BatchBillKDString.canNotOpBatchBIll(opName));
            } else if ("1".equals(applyType)) {
                // 代申请操作控制
                DynamicObject creator = (DynamicObject) dataEntity.getValue("creator");
                // Without a creator the creator-id comparison cannot be made, so the entity fails
                // and the rest of its checks are skipped.
                if(creator==null){
                    addErrorMessage(dataEntity, ResManager.loadKDString("请按要求填写“创建人”。",
                            "WTCBillOtherValidator_0", "wtc-wtbs-opplugin", new Object[0]));
                    continue;
                }
                long creatorId  = creator.getLong("id");
                String billstatus = String.valueOf(dataEntity.getValue("billstatus"));
                if(LOGGER.isDebugEnabled()){
                    LOGGER.debug("WTCBillOtherValidator_validate creatorId={},billStatus = {}",
                            creatorId,billstatus);
                }
                DynamicObject attPerson = (DynamicObject) dataEntity.getValue("personid");
                // 无考勤人员时不控制
                if(attPerson==null){
                    continue;
                }
                BillCommonService billCommonService = BillCommonService.getInstance();
                // The apply-type-plus value depends on the bill and the current attendance person,
                // and it picks the second table level.
                BillApplyTypePlusEnum billApplyTypePlus = billCommonService.getBillApplyTypePlus(dataEntity.getDataEntity(),curAttPersonId);
                Map<String, Map<BillApplyTypePlusEnum, Map<String, Function<String, String>>>> map;
                if("wtss".equals(appId)){
                    map = BILLSTATUSOPMAP_WTSS ;
                }else {
                    map = BILLSTATUSOPMAP_WTAM_OTHER ;
                }
                // For example, app wtss, status "B", OTHER_FOR_OTHER and operateKey "unsubmit"
                // lead to onlyOpSelf(opName). Status "C" finds no map and continues, which also
                // skips the self-application check below.
                Map<BillApplyTypePlusEnum, Map<String, Function<String, String>>> buTypeOpMsgMap= map.get(billstatus);
                if(WTCCollections.isEmpty(buTypeOpMsgMap)){
                    continue;
                }
                // A type with no entry for this status, such as ME_FOR_OTHER under B, skips the
                // rest of this entity's checks.
                Map<String, Function<String, String>> opMsgMap = buTypeOpMsgMap.get(billApplyTypePlus);
                if(WTCCollections.isEmpty(opMsgMap)){
                    continue;
                }
                Function<String, String> msgFun = opMsgMap.get(operateKey);
                // An operation key absent from the map adds nothing, yet the self-application
                // check still runs.
                if(msgFun!=null){
                    addErrorMessage(dataEntity, msgFun.apply(opName));
                }
                // Runs even when a table message was already added, so one bill can get two
                // errors. It fires when the creator is the current user and the bill's attendance
                // person equals the current attendance person id. For example, creator 1001 with
                // user 1001, and person 55 with current person 55.
                if (creatorId==currUserId && curAttPersonId.longValue()==attPerson.getLong("id")) {
                    addErrorMessage(dataEntity, ResManager.loadKDString("不可代自己发起申请操作。",
                            "WTCBillOtherValidator_2", "wtc-wtbs-opplugin", new Object[0]));
                }
            }
        }
        // Runs after the loop for every entity, whatever errors were added above.
        super.validate();
    }
}
