package kd.wtc.wtbs.common.enums.bill;

/**
 * 单据申请类型（applytyperadio）：0 为本人申请，1 为代他人申请
 */
public enum BillApplyTypeEnum {
    /**
     * 批量申请
     */
    BATCH("2");

    private final String code;

    BillApplyTypeEnum(String code) {
        // "2" is the applytyperadio value for batch bills, next to 0 and 1 in the type comment.
        this.code = code;
    }

    /**
     * @return applytyperadio 的取值
     */
    public String getCode() {
        return code;
    }
}
