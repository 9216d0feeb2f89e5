/*
 * Bill kinds with localized display names.
 */
package kd.wtc.wtbs.common.enums.bill;

import kd.bos.dataentity.resource.ResManager;

/**
 * 单据类型
 */
public enum BillTypeEnum {
    /**
     * 出差单
     */
    EVECTIONBILL("出差单", "BillTypeEnum_0"),
    /**
     * 休假单
     */
    VACATIONBILL("休假单", "BillTypeEnum_1"),
    /**
     * 加班单
     */
    OVERTIMEBILL("加班单", "BillTypeEnum_2"),
    /**
     * 补签单
     */
    SUPPLEMENTBILL("补签单", "BillTypeEnum_3");

    private final String billName;

    private final String resourceId;

    BillTypeEnum(String billName, String resourceId) {
        this.billName = billName;
        this.resourceId = resourceId;
    }

    /**
     * @return 单据名称
     */
    public String getBillName() {
        // The name is loaded on each call; billName serves as the default text and resourceId as
        // the key in wtc-wtbs-common.
        return ResManager.loadKDString(billName, resourceId, "wtc-wtbs-common", new Object[0]);
    }
}
