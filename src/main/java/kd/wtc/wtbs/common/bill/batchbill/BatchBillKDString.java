/*
 * Localized refusal messages for batch bills, each filling the operation's display name into the
 * template's single %s from the wtc-wtbs-common resources.
 */
package kd.wtc.wtbs.common.bill.batchbill;

import kd.bos.dataentity.resource.ResManager;

/**
 * 批量单据的提示信息
 */
public final class BatchBillKDString {

    private BatchBillKDString() {
    }

    /**
     * @return 批量申请的单据不可在此执行该操作
     */
    public static String canNotOpBatchBIll(String opName) {
        return ResManager.loadKDString("批量申请的单据不可在此%s。", "BatchBillKDString_0", "wtc-wtbs-common", opName);
    }

    /**
     * @return 不可对他人创建的批量单据执行该操作
     */
    public static String canNotOpOtherCreateBill(String opName) {
        // The tests expect this message for a batch bill created by another user.
        return ResManager.loadKDString("不可%s他人创建的批量单据。", "BatchBillKDString_1", "wtc-wtbs-common", opName);
    }
}
