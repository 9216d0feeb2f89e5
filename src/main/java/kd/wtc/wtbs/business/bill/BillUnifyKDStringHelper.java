/*
 * Builds localized bill messages from the wtc-wtbs-business resources; each argument fills the
 * next %s in the template, so argument order must match placeholder order.
 */
package kd.wtc.wtbs.business.bill;

import kd.bos.dataentity.resource.ResManager;

/**
 * 单据统一提示信息
 */
public final class BillUnifyKDStringHelper {

    private BillUnifyKDStringHelper() {
    }

    /**
     * @param billNo 单据编号，可为空串
     * @return 原单已存在变更，不可重复变更
     */
    public static String changeRepeat(String billNo) {
        return ResManager.loadKDString("%s原单已存在变更单，不可重复变更。", "BillUnifyKDStringHelper_0", "wtc-wtbs-business",
                billNo);
    }

    /**
     * @return 单据关联的考勤档案已不生效
     */
    public static String notEffAttFile(String billName, String attFileNumber) {
        // The bill name fills the first placeholder and the file number the second.
        return ResManager.loadKDString("%s关联的考勤档案%s已不生效。", "BillUnifyKDStringHelper_1", "wtc-wtbs-business",
                billName, attFileNumber);
    }
}
