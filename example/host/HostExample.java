/*
 * Sets up a leave-apply entity whose save operation lists four bill op plug-ins, then saves three
 * bills through it. The first is an original with no parent, and the other two are change bills
 * that both name the original's id as parent. For each save it prints whether the bill came back
 * as saved, followed by every validation message. At the end it queries every stored row of the
 * entity and prints its id, parent, originalid and isnewbill.
 */
package host;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.opplugin.web.bill.WTCBillApplyChangeOp;
import kd.wtc.wtbs.opplugin.web.bill.WTCBillChangeShowOp;
import kd.wtc.wtbs.opplugin.web.bill.WTCBillReplenishOriginalOp;
import kd.wtc.wtbs.opplugin.web.bill.WTCBillVerifyStatusOp;

/**
 * Plays the host: registers a leave bill whose save runs the real op plug-ins, saves an original
 * bill, a change bill of it and a second change bill of the same original, and prints the results.
 */
public final class HostExample {

    private static final String VA_APPLY = "wtabm_vaapply";

    private HostExample() {
    }

    /**
     * Runs the example.
     */
    public static void main(String[] args) {
        MainEntityType vaApply = new MainEntityType(VA_APPLY, "休假申请", "");
        vaApply.addOperate("save", "保存", MainEntityType.OperateKind.SAVE, WTCBillVerifyStatusOp.class.getName(),
                WTCBillReplenishOriginalOp.class.getName(), WTCBillApplyChangeOp.class.getName(),
                WTCBillChangeShowOp.class.getName());
        // Registration comes before any save, since save refers to the entity only by the key
        // VA_APPLY.
        MetadataServiceHelper.register(vaApply);

        DynamicObject original = save("original bill", bill(vaApply, 0L));
        // The original's id is read from the same object passed to save, which save returns
        // whether or not it was stored.
        save("change bill", bill(vaApply, original.getLong("id")));
        save("second change bill", bill(vaApply, original.getLong("id")));

        System.out.println("stored bills:");
        for (DynamicObject stored : HRBaseServiceHelper.create(VA_APPLY).query(new QFilter[0])) {
            System.out.printf("  id=%d parent=%d originalid=%d isnewbill=%b%n", stored.getLong("id"),
                    stored.getLong("parent"), stored.getLong("originalid"), stored.getBoolean("isnewbill"));
        }
    }

    /**
     * Every bill starts in status A with isnewbill true; parentId 0 means an original, so ischange
     * is true only for a nonzero parent.
     */
    private static DynamicObject bill(MainEntityType type, long parentId) {
        DynamicObject bill = new DynamicObject(type);
        bill.set("billstatus", "A");
        bill.set("isnewbill", Boolean.TRUE);
        bill.set("ischange", parentId != 0L);
        bill.set("parent", parentId);
        return bill;
    }

    private static DynamicObject save(String what, DynamicObject bill) {
        OperationResult result = OperationServiceHelper.executeOperate("save", VA_APPLY, new DynamicObject[]{bill},
                OperateOption.create());
        // Each call passes a single bill, so it counts as saved only when exactly one success
        // entity comes back.
        System.out.printf("save %s: %s%n", what, result.getSuccessDataEntities().length == 1 ? "saved" : "refused");
        result.getValidateErrors().forEach(error ->
                System.out.printf("  %s: %s%n", error.getLevel(), error.getMessage()));
        return bill;
    }
}
