/*
 * Localized tip texts loaded from wtc-wtbs-common.
 */
package kd.wtc.wtbs.common.constants;

import kd.bos.dataentity.resource.ResManager;

/**
 * 基础提示信息
 */
public final class WTCBaseKDString {

    private WTCBaseKDString() {
    }

    /**
     * @param fieldName 引用历史模型基础资料的字段名称
     * @param billName  单据名称
     * @return 单据的生效日期早于该基础资料的首次生效日期
     */
    public static String getIllegalBsedTip(String fieldName, String billName) {
        // The arguments go in the opposite order to the parameters: billName fills the first %s
        // and fieldName the second.
        return ResManager.loadKDString("%s的生效日期不能早于“%s”的首次生效日期。", "WTCBaseKDString_0", "wtc-wtbs-common",
                billName, fieldName);
    }

    /**
     * @return 分录行号，置于分录提示信息之前
     */
    public static String getEntryRowFmt(int seq) {
        // seq is boxed and formatted through %s, so 3 gives the row prefix for row 3.
        return ResManager.loadKDString("第%s行：", "WTCBaseKDString_1", "wtc-wtbs-common", seq);
    }
}
