/*
 * Localized refusal messages for bill operations, one per rule on who applied for whom. Each takes
 * the operation's display name and fills it into the template's single %s, loading from
 * wtc-wtbs-common under keys BillCommonKDString_0 to _3. The tests build their expected messages
 * by calling these same methods.
 */
package kd.wtc.wtbs.common.bill;

import kd.bos.dataentity.resource.ResManager;

/**
 * 单据操作控制的提示信息
 */
public final class BillCommonKDString {

    private BillCommonKDString() {
    }

    /**
     * @return 只有单据申请人本人才可执行该操作
     */
    public static String noAllowHeSelf(String opName) {
        return ResManager.loadKDString("仅单据申请人本人可%s该单据。", "BillCommonKDString_0", "wtc-wtbs-common", opName);
    }

    /**
     * @return 不可对他人为我申请的单据执行该操作
     */
    public static String notAllowOtherForMe(String opName) {
        return ResManager.loadKDString("不可%s他人为我申请的单据。", "BillCommonKDString_1", "wtc-wtbs-common", opName);
    }

    /**
     * @return 只可对本人申请的单据执行该操作
     */
    public static String onlyOpSelf(String opName) {
        return ResManager.loadKDString("只可%s本人申请的单据。", "BillCommonKDString_2", "wtc-wtbs-common", opName);
    }

    /**
     * @return 本人的单据不可在此页面执行该操作
     */
    public static String notAllowOtherPage(String opName) {
        return ResManager.loadKDString("本人的单据不可在此页面%s。", "BillCommonKDString_3", "wtc-wtbs-common", opName);
    }
}
