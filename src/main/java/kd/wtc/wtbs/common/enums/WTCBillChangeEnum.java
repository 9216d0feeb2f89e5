/*
 * Describes, per bill kind, which field flags the latest bill and which field holds the original's
 * id. It also gives the flag value set on an original once it has a change. Every constant uses
 * Boolean.FALSE, and only BATCHVA has an entry kind, so isBatch is true for it alone.
 */
package kd.wtc.wtbs.common.enums;

/**
 * 单据变更类型：原单上标识是否最新单据的字段、变更单上存放原单id的字段，以及原单已有变更时标识的值
 */
public enum WTCBillChangeEnum {
    /**
     * 出差
     */
    BUSTRIP("isnewbill", "parent", Boolean.FALSE, null),
    /**
     * 休假
     */
    VACATION("isnewbill", "parent", Boolean.FALSE, null),
    /**
     * 加班
     */
    OTAPPLY("isnewbill", "parent", Boolean.FALSE, null),
    /**
     * 补签
     */
    SUP("isnewbill", "parent", Boolean.FALSE, null),
    /**
     * 批量单据的分录
     */
    BATCHVAENTRY("entryisnewbill", "entryparent", Boolean.FALSE, null),
    /**
     * 批量请休假
     */
    BATCHVA("isnewbill", "parent", Boolean.FALSE, BATCHVAENTRY);

    private final String filter;

    private final String parent;

    private final Boolean value;

    /**
     * Only BATCHVA sets this, to BATCHVAENTRY, which must be declared earlier because an enum
     * constant's arguments cannot name a later constant.
     */
    private final WTCBillChangeEnum entryBill;

    WTCBillChangeEnum(String filter, String parent, Boolean value, WTCBillChangeEnum entryBill) {
        this.filter = filter;
        this.parent = parent;
        this.value = value;
        this.entryBill = entryBill;
    }

    /**
     * @return 原单上标识是否最新单据的字段
     */
    public String getFILTER() {
        return filter;
    }

    /**
     * @return 存放原单id的字段
     */
    public String getPARENT() {
        return parent;
    }

    /**
     * @return 原单已有变更时标识字段的值
     */
    public Boolean getVALUE() {
        return value;
    }

    /**
     * @return 是否批量单据
     */
    public boolean isBatch() {
        return entryBill != null;
    }

    /**
     * @return 批量单据分录的变更类型，非批量单据为null
     */
    public WTCBillChangeEnum getEntryBill() {
        return entryBill;
    }
}
