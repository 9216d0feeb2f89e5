/*
 * Tests the plug-ins that keep a change bill consistent with its parent, the bill whose id it
 * holds in parent. isnewbill marks the newest bill of a chain, billstatus F marks a parent under
 * change, and originalid carries the first bill's id down the chain. Each plug-in is checked on
 * the single leave bill and, where it applies, on the batch bill. On the batch bill the parent's
 * flag must also reach every entry's field of the same name with the entry prefix. In these tests
 * a bill with parent 0 has nothing written to any parent.
 */
package kd.wtc.wtbs.opplugin;

import static kd.wtc.wtbs.opplugin.TestHost.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.MainEntityType.OperateKind;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.exception.KDBizException;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.business.bill.BillUnifyKDStringHelper;
import kd.wtc.wtbs.opplugin.web.bill.WTCBillApplyChangeOp;
import kd.wtc.wtbs.opplugin.web.bill.WTCBillChangeDeleteOp;
import kd.wtc.wtbs.opplugin.web.bill.WTCBillChangeShowOp;
import kd.wtc.wtbs.opplugin.web.bill.WTCBillChangeStatusOp;
import kd.wtc.wtbs.opplugin.web.bill.WTCBillChangeWfAuditNoPassOp;
import kd.wtc.wtbs.opplugin.web.bill.WTCBillReplenishOriginalOp;

/**
 * A change bill and its original ("parent").
 */
class ChangeBillTest {

    private static final String VA = "wtabm_vaapply";

    private static final String BATCH = "wtabm_batchvaapply";

    /** A stored batch parent with two entries holding the given entry flag. */
    private static DynamicObject batchParent(MainEntityType batch, String field, Object value, Object entryValue) {
        // Looks up the entry type that batchEntity added.
        EntryType entry = (EntryType) batch.getAllEntities().get("entryentity");
        DynamicObject parent = obj(batch, field, value);
        // The entry field is the header field with an entry prefix, so isnewbill becomes
        // entryisnewbill.
        parent.getDynamicObjectCollection("entryentity").add(obj(entry, "entry" + field, entryValue));
        parent.getDynamicObjectCollection("entryentity").add(obj(entry, "entry" + field, entryValue));
        // Saved directly, not through an operation, so no plug-in runs on the parent itself.
        HRBaseServiceHelper.create(BATCH).saveOne(parent);
        return parent;
    }

    /**
     * Registers the batch entity with one operation and adds the entryentity entry the plug-ins
     * walk.
     */
    private static MainEntityType batchEntity(String opKey, OperateKind kind, Class<?> plugin) {
        MainEntityType batch = entity(BATCH, opKey, opKey, kind, plugin);
        batch.addEntry("entryentity", "分录");
        return batch;
    }

    private static void assertEntries(DynamicObject stored, String field, Object expected) {
        // Every entry must hold the expected value; an empty collection would pass without
        // checking anything.
        stored.getDynamicObjectCollection("entryentity").forEach(row -> assertEquals(expected, row.get(field)));
    }

    @Test
    void changeOfAParentThatIsNoLongerNewestIsRefused() {
        entity(VA, "save", "保存", OperateKind.SAVE, WTCBillApplyChangeOp.class);
        // repeat's parent is no longer newest and must be refused. first's parent is newest, and
        // original has parent 0 and is not checked.
        DynamicObject changed = store(VA, "isnewbill", false);
        DynamicObject newest = store(VA, "isnewbill", true);
        DynamicObject repeat = bill(VA, "parent", changed.getLong("id"));
        DynamicObject first = bill(VA, "parent", newest.getLong("id"));
        DynamicObject original = bill(VA, "parent", 0L);

        OperationResult result = run("save", VA, option(), repeat, first, original);
        // changeRepeat is called with an empty string to build the expected text.
        assertEquals(List.of(BillUnifyKDStringHelper.changeRepeat("")), messages(result, repeat));
        assertEquals(2, result.getSuccessDataEntities().length);
    }

    @Test
    void savingAChangeBillMarksTheParentAndItsEntries() {
        entity(VA, "save", "保存", OperateKind.SAVE, WTCBillChangeShowOp.class);
        DynamicObject parent = store(VA, "isnewbill", true);
        // Saving a change bill clears the parent's isnewbill.
        run("save", VA, option(), bill(VA, "parent", parent.getLong("id")));
        assertFalse(load(VA, parent.getPkValue()).getBoolean("isnewbill"));

        MainEntityType batch = batchEntity("save", OperateKind.SAVE, WTCBillChangeShowOp.class);
        DynamicObject batchParent = batchParent(batch, "isnewbill", true, true);
        run("save", BATCH, option(), obj(batch, "parent", batchParent.getLong("id")));
        DynamicObject stored = load(BATCH, batchParent.getPkValue());
        assertFalse(stored.getBoolean("isnewbill"));
        assertEntries(stored, "entryisnewbill", false);
    }

    @Test
    void deletingAChangeBillMakesTheParentNewestAgain() {
        entity(VA, "delete", "删除", OperateKind.DELETE, WTCBillChangeDeleteOp.class);
        DynamicObject parent = store(VA, "isnewbill", false);
        DynamicObject change = store(VA, "parent", parent.getLong("id"));
        // Deletes the change bill as loaded from storage; the parent turns newest again and the
        // change row is gone.
        run("delete", VA, option(), load(VA, change.getPkValue()));
        assertTrue(load(VA, parent.getPkValue()).getBoolean("isnewbill"));
        assertNull(load(VA, change.getPkValue()));

        MainEntityType batch = batchEntity("delete", OperateKind.DELETE, WTCBillChangeDeleteOp.class);
        DynamicObject batchParent = batchParent(batch, "isnewbill", false, false);
        // The batch change bill is never stored, yet its delete still resets the parent and its
        // entries.
        run("delete", BATCH, option(), obj(batch, "parent", batchParent.getLong("id")));
        DynamicObject stored = load(BATCH, batchParent.getPkValue());
        assertTrue(stored.getBoolean("isnewbill"));
        assertEntries(stored, "entryisnewbill", true);
    }

    @Test
    void changeStatusSetsTheParentBillStatusToF() {
        entity(VA, "submit", "提交", OperateKind.PLUGINS_ONLY, WTCBillChangeStatusOp.class);
        DynamicObject parent = store(VA, "billstatus", "C");
        // Submitting a change bill moves the parent's billstatus from C to F.
        run("submit", VA, option(), bill(VA, "parent", parent.getLong("id")));
        assertEquals("F", load(VA, parent.getPkValue()).getString("billstatus"));

        MainEntityType batch = batchEntity("submit", OperateKind.PLUGINS_ONLY, WTCBillChangeStatusOp.class);
        DynamicObject batchParent = batchParent(batch, "billstatus", "C", "C");
        run("submit", BATCH, option(), obj(batch, "parent", batchParent.getLong("id")));
        DynamicObject stored = load(BATCH, batchParent.getPkValue());
        assertEquals("F", stored.getString("billstatus"));
        assertEntries(stored, "entrybillstatus", "F");
    }

    @Test
    void workflowRejectionMakesTheParentsNewestAgain() {
        MainEntityType va = entity(VA, "wfauditnotpass", "审批不通过", OperateKind.PLUGINS_ONLY,
                WTCBillChangeWfAuditNoPassOp.class);
        DynamicObject parent1 = store(VA, "isnewbill", false);
        DynamicObject parent2 = store(VA, "isnewbill", false);
        // Two change bills with different parents are handled in one run; the third, with parent
        // 0, must not cause an error.
        run("wfauditnotpass", VA, option(), obj(va, "parent", parent1.getLong("id")),
                obj(va, "parent", parent2.getLong("id")), obj(va, "parent", 0L));
        assertTrue(load(VA, parent1.getPkValue()).getBoolean("isnewbill"));
        assertTrue(load(VA, parent2.getPkValue()).getBoolean("isnewbill"));
    }

    @Test
    void workflowRejectionThrowsForMixedOrUnlistedEntities() {
        MainEntityType va = entity(VA, "wfauditnotpass", "审批不通过", OperateKind.PLUGINS_ONLY,
                WTCBillChangeWfAuditNoPassOp.class);
        MainEntityType other = entity("wtabm_unlisted", "wfauditnotpass", "审批不通过", OperateKind.PLUGINS_ONLY,
                WTCBillChangeWfAuditNoPassOp.class);
        // Bills of two entity types in one run make the plug-in throw rather than file a
        // validation error.
        KDBizException mixed = assertThrows(KDBizException.class, () -> run("wfauditnotpass", VA, option(),
                obj(va, "parent", 0L), obj(other, "parent", 0L)));
        assertEquals("不支持不同的元数据类型。", mixed.getMessage());
        // wtabm_unlisted is not among the entity types the plug-in accepts, so it throws even for
        // a single bill.
        KDBizException unlisted = assertThrows(KDBizException.class,
                () -> run("wfauditnotpass", "wtabm_unlisted", option(), obj(other, "parent", 0L)));
        assertEquals("该实体类型不支持。", unlisted.getMessage());
    }

    @Test
    void originalIdIsTheOwnIdOrTheParentsOriginalId() {
        MainEntityType va = entity(VA, "save", "保存", OperateKind.SAVE, WTCBillReplenishOriginalOp.class);
        DynamicObject parent = store(VA, "originalid", 777L);
        // original is not a change and has no originalid, so it gets its own id. change takes its
        // parent's originalid 777, and kept keeps its own 555.
        DynamicObject original = obj(va, "ischange", false);
        DynamicObject change = obj(va, "ischange", true, "parent", parent.getLong("id"));
        DynamicObject kept = obj(va, "ischange", false, "originalid", 555L);
        run("save", VA, option(), original, change, kept);
        assertEquals(original.getLong("id"), load(VA, original.getPkValue()).getLong("originalid"));
        assertEquals(777L, load(VA, change.getPkValue()).getLong("originalid"));
        assertEquals(555L, load(VA, kept.getPkValue()).getLong("originalid"));
    }
}
