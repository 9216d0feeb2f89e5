/*
 * Maps a history entity name to its current entity name by dropping the his suffix.
 */
package kd.wtc.wtbs.business.history.service;

/**
 * 历史模型服务
 */
public final class WTCHisServiceHelper {

    /**
     * 历史实体名后缀
     */
    private static final String HIS_POSTFIX = "his";

    private WTCHisServiceHelper() {
    }

    /**
     * @return 历史实体对应的当前数据实体名，即去掉"his"后缀
     */
    public static String getCurrentBoName(String hisEntityName) {
        // The match is case-sensitive: abchis becomes abc, while abcHis and abc are returned
        // unchanged.
        return hisEntityName.endsWith(HIS_POSTFIX)
                ? hisEntityName.substring(0, hisEntityName.length() - HIS_POSTFIX.length()) : hisEntityName;
    }
}
