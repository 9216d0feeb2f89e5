/*
 * Blocks some operations on single bills by looking up three keys in turn: the bill status, the
 * bill's apply-type-plus value for the current user, and the operation key. A match yields a
 * message function, which is applied to the operation's display name and added as an error. There
 * are two static tables: one is used when the currbizappid option variable equals "wtss", the
 * other in every other case, including when that variable is absent. Bills whose applytyperadio
 * equals the batch code are rejected for any operation. Bills with an apply type other than the
 * batch code or "0" pass unchecked.
 */
package kd.wtc.wtbs.opplugin.web.bill.validator;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.opplugin.validator.HRCoreBaseBillValidator;
import kd.wtc.wtbs.business.bill.BillCommonService;
import kd.wtc.wtbs.business.bill.BillUnifyService;
import kd.wtc.wtbs.common.bill.BillApplyTypePlusEnum;
import kd.wtc.wtbs.common.bill.BillCommonKDString;
import kd.wtc.wtbs.common.bill.batchbill.BatchBillKDString;
import kd.wtc.wtbs.common.enums.bill.BillApplyTypeEnum;
import kd.wtc.wtbs.common.util.WTCCollections;

/**
 * 单据维度各类操作不同人员权限校验
 */
public class WTCBillSelfAttFileAuthValidator extends HRCoreBaseBillValidator {

    /**
     * 非 wtss 应用下使用
     */
    private static final Map<String, Map<BillApplyTypePlusEnum, Map<String, Function<String, String>>>> BILLSTATUSOPMAP_WTAM_OTHER = new HashMap<>(16);

    static {
        // For status "A" in the non-wtss table, OTHER_FOR_HERSELF bills are refused submit,
        // submiteffect, discard and delete. ME_FOR_SELF bills are refused only submiteffect, with
        // a different message.
        Map<BillApplyTypePlusEnum, Map<String, Function<String, String>>> busTypeOpMapA = new HashMap<>(16);
        {
            Map<String, Function<String, String>> busTypeOpMapAMsgMapA = new HashMap<>(16);
            busTypeOpMapAMsgMapA.put("submit", BillCommonKDString::noAllowHeSelf);
            busTypeOpMapAMsgMapA.put("submiteffect", BillCommonKDString::noAllowHeSelf);
            busTypeOpMapAMsgMapA.put("discard", BillCommonKDString::noAllowHeSelf);
            busTypeOpMapAMsgMapA.put("delete", BillCommonKDString::noAllowHeSelf);
            busTypeOpMapA.put(BillApplyTypePlusEnum.OTHER_FOR_HERSELF, busTypeOpMapAMsgMapA);
            Map<String, Function<String, String>> busTypeOpMapAMsgMapAS = new HashMap<>(16);
            busTypeOpMapAMsgMapAS.put("submiteffect", BillCommonKDString::notAllowOtherPage);
            busTypeOpMapA.put(BillApplyTypePlusEnum.ME_FOR_SELF, busTypeOpMapAMsgMapAS);
        }
        BILLSTATUSOPMAP_WTAM_OTHER.put("A", busTypeOpMapA);
        // Status "G" covers fewer operations here: only submit and discard, and only for
        // OTHER_FOR_HERSELF. A status with no entry in this table, such as "B", is not checked.
        Map<BillApplyTypePlusEnum, Map<String, Function<String, String>>> busTypeOpMapG = new HashMap<>(16);
        {
            Map<String, Function<String, String>> busTypeOpMapAMsgMapG = new HashMap<>(16);
            busTypeOpMapAMsgMapG.put("submit", BillCommonKDString::noAllowHeSelf);
            busTypeOpMapAMsgMapG.put("discard", BillCommonKDString::noAllowHeSelf);
            busTypeOpMapG.put(BillApplyTypePlusEnum.OTHER_FOR_HERSELF, busTypeOpMapAMsgMapG);
        }
        BILLSTATUSOPMAP_WTAM_OTHER.put("G", busTypeOpMapG);
    }

    /**
     * wtss 应用下使用
     */
    private static final Map<String, Map<BillApplyTypePlusEnum, Map<String, Function<String, String>>>> BILLSTATUSOPMAP_WTSS = new HashMap<>(16);

    static {
        // The wtss table repeats the status "A" and "G" rules of the non-wtss table. It differs
        // only in the extra "B" and "D" entries below.
        Map<BillApplyTypePlusEnum, Map<String, Function<String, String>>> busTypeOpMapOA = new HashMap<>(16);
        {
            Map<String, Function<String, String>> busTypeOpMapAMsgMapOA = new HashMap<>(16);
            busTypeOpMapAMsgMapOA.put("submit", BillCommonKDString::noAllowHeSelf);
            busTypeOpMapAMsgMapOA.put("submiteffect", BillCommonKDString::noAllowHeSelf);
            busTypeOpMapAMsgMapOA.put("discard", BillCommonKDString::noAllowHeSelf);
            busTypeOpMapAMsgMapOA.put("delete", BillCommonKDString::noAllowHeSelf);
            busTypeOpMapOA.put(BillApplyTypePlusEnum.OTHER_FOR_HERSELF, busTypeOpMapAMsgMapOA);
            Map<String, Function<String, String>> busTypeOpMapAMsgMapOAS = new HashMap<>(16);
            busTypeOpMapAMsgMapOAS.put("submiteffect", BillCommonKDString::notAllowOtherPage);
            busTypeOpMapOA.put(BillApplyTypePlusEnum.ME_FOR_SELF, busTypeOpMapAMsgMapOAS);
        }
        BILLSTATUSOPMAP_WTSS.put("A", busTypeOpMapOA);
        // Statuses "B" and "D" share this one map instance, so changing it affects both. Only
        // unsubmit by OTHER_FOR_HERSELF is refused there.
        Map<BillApplyTypePlusEnum, Map<String, Function<String, String>>> busTypeOpMapOBD = new HashMap<>(16);
        {
            Map<String, Function<String, String>> busTypeOpMapAMsgMapOBD = new HashMap<>(16);
            busTypeOpMapAMsgMapOBD.put("unsubmit", BillCommonKDString::onlyOpSelf);
            busTypeOpMapOBD.put(BillApplyTypePlusEnum.OTHER_FOR_HERSELF, busTypeOpMapAMsgMapOBD);
        }
        BILLSTATUSOPMAP_WTSS.put("B", busTypeOpMapOBD);
        BILLSTATUSOPMAP_WTSS.put("D", busTypeOpMapOBD);
        Map<BillApplyTypePlusEnum, Map<String, Function<String, String>>> busTypeOpMapOG = new HashMap<>(16);
        {
            Map<String, Function<String, String>> busTypeOpMapAMsgMapOG = new HashMap<>(16);
            busTypeOpMapAMsgMapOG.put("submit", BillCommonKDString::noAllowHeSelf);
            busTypeOpMapAMsgMapOG.put("discard", BillCommonKDString::noAllowHeSelf);
            busTypeOpMapOG.put(BillApplyTypePlusEnum.OTHER_FOR_HERSELF, busTypeOpMapAMsgMapOG);
        }
        BILLSTATUSOPMAP_WTSS.put("G", busTypeOpMapOG);
    }

    @Override
    public void validate() {
        super.validate();
        // 操作名称
        String opName = BillUnifyService.getOpName(getEntityKey(), getOperateKey());
        // 当前操作
        String operateKey = getOperateKey();
        // 请求上下文参数
        OperateOption option = getOption();
        // appId stays null when the variable is missing, so the "wtss" comparison below is false
        // and the non-wtss table is chosen.
        String appId = null;
        if (option.containsVariable("currbizappid")) {
            appId = option.getVariableValue("currbizappid");
        }
        // The user id is resolved once for the whole batch. It is then passed with each bill to
        // getBillApplyTypePlus to classify the user's relation to that bill.
        Long curAttPersonId = BillUnifyService.getUserId(option);
        for (ExtendedDataEntity ds : this.getDataEntities()) {
            // 申请类型
            Object applyType = ds.getValue("applytyperadio");
            // 批量申请的单据不允许此操作
            if (BillApplyTypeEnum.BATCH.getCode().equals(applyType)) {
                // Batch bills get only this error and are never looked up in the status tables.
                addErrorMessage(ds, BatchBillKDString.canNotOpBatchBIll(opName));
            } else if ("0".equals(applyType)) {
                // 单据状态
                DynamicObject dy = ds.getDataEntity();
                String billStatus = dy.getString("billstatus");
                BillCommonService billCommonService = BillCommonService.getInstance();
                //人员身份
                BillApplyTypePlusEnum billApplyTypePlus =
                        billCommonService.getBillApplyTypePlus(dy,curAttPersonId);
                // Example: in wtss, a status "B" bill classified OTHER_FOR_HERSELF with operateKey
                // "unsubmit" finds onlyOpSelf and gets its message. The same bill with operateKey
                // "submit" finds no function and passes.
                Map<String, Map<BillApplyTypePlusEnum, Map<String, Function<String, String>>>>
                        curBillStatusOpMap = BILLSTATUSOPMAP_WTAM_OTHER;
                if ("wtss".equals(appId)) {
                    curBillStatusOpMap = BILLSTATUSOPMAP_WTSS;
                }
                Map<BillApplyTypePlusEnum, Map<String, Function<String, String>>> busTypeOpMsgMap =
                        curBillStatusOpMap.get(billStatus);
                // If the status, the identity or the operation has no entry, the bill gets no
                // error from this validator.
                if(!WTCCollections.isEmpty(busTypeOpMsgMap)){
                    Map<String, Function<String, String>> opMsgMap =
                            busTypeOpMsgMap.get(billApplyTypePlus);
                    if (!WTCCollections.isEmpty(opMsgMap)) {
                        Function<String, String> msgFun = opMsgMap.get(operateKey);
                        if (msgFun != null) {
                            addErrorMessage(ds, msgFun.apply(opName));
                        }
                    }
                }
            }
        }
    }

}
