/*
 * Tests the batch bill template plug-in on save and submit. On submit it is expected to fill the
 * header's audit status, submitter, submit time and originalid, and to copy creator, create time,
 * bill status and audit status to every entry. It generates entry bill numbers only where they are
 * empty. Each entry's org comes from its version's org, or else from the header org. The second
 * test shows that an operation the plug-in does not handle leaves the bill as given, while an
 * unmapped bill status clears auditstatus. Results are read back with load after the operation
 * stores the bill.
 */
package kd.wtc.wtbs.opplugin;

import static kd.wtc.wtbs.opplugin.TestHost.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Date;

import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.EntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.MainEntityType.OperateKind;
import kd.wtc.wtbs.opplugin.web.bill.batchbill.BatchBillTplOp;

/**
 * Saving or submitting a batch leave bill fills its header and copies it to the entries.
 */
class BatchBillTplOpTest {

    private static final String BATCH = "wtabm_batchvaapply";

    @Test
    void submitFillsTheBillAndItsEntries() {
        // The submitter check below expects this current user id.
        RequestContext.get().setCurrUserId(1L);
        MainEntityType type = entity(BATCH, "submit", "提交", OperateKind.SAVE, BatchBillTplOp.class);
        EntryType entry = type.addEntry("entryentity", "分录");
        Date created = new Date();
        DynamicObject bill = bill(BATCH, "billstatus", "D", "creator", ref(1L), "createtime", created, "org", ref(300L));
        // First entry: its version carries org 301, so its entryorg should become 301.
        bill.getDynamicObjectCollection("entryentity").add(obj(entry, "attfilebasef7", obj(null, "org", ref(301L))));
        // Second entry has no version, so its entryorg falls back to the header org 300.
        bill.getDynamicObjectCollection("entryentity").add(obj(entry));
        // Third entry already has a bill number, which must be kept.
        bill.getDynamicObjectCollection("entryentity").add(obj(entry, "entrybillno", "KEEP"));

        run("submit", BATCH, option(), bill);
        DynamicObject stored = load(BATCH, bill.getPkValue());
        // Bill status D is expected to map to audit status B, on the header and on each entry.
        assertEquals("B", stored.getString("auditstatus"));
        assertEquals(1L, stored.getLong("submitter"));
        assertNotNull(stored.getDate("submittime"));
        assertEquals(stored.getLong("id"), stored.getLong("originalid"));
        DynamicObjectCollection entries = stored.getDynamicObjectCollection("entryentity");
        for (DynamicObject row : entries) {
            assertEquals(row.getLong("id"), row.getLong("entryoriginalid"));
            assertEquals(1L, row.getLong("entrycreator.id"));
            assertEquals(created, row.getDate("entrycreatetime"));
            assertEquals("D", row.getString("entrybillstatus"));
            assertEquals("B", row.getString("entryauditstatus"));
        }
        assertNotNull(entries.get(0).getString("entrybillno"));
        // Generated numbers differ from entry to entry.
        assertNotEquals(entries.get(0).getString("entrybillno"), entries.get(1).getString("entrybillno"));
        assertEquals("KEEP", entries.get(2).getString("entrybillno"));
        assertEquals(301L, entries.get(0).getLong("entryorg.id"));
        assertEquals(300L, entries.get(1).getLong("entryorg.id"));
    }

    @Test
    void unhandledOperationOrUnmappedStatusLeavesNoAuditStatus() {
        // audit2 is bound to the plug-in but not handled by it; save, bound next, is handled.
        MainEntityType type = entity(BATCH, "audit2", "审核2", OperateKind.SAVE, BatchBillTplOp.class);
        bind(type, "save", "保存", OperateKind.SAVE, BatchBillTplOp.class);
        DynamicObject unhandled = bill(BATCH, "billstatus", "D", "auditstatus", "A");
        run("audit2", BATCH, option(), unhandled);
        assertEquals("A", load(BATCH, unhandled.getPkValue()).getString("auditstatus"));
        // originalid stays 0, showing nothing was filled in.
        assertEquals(0L, load(BATCH, unhandled.getPkValue()).getLong("originalid"));

        // Status X has no mapping; save still runs and leaves auditstatus null, overwriting the
        // given A.
        DynamicObject unmapped = bill(BATCH, "billstatus", "X", "auditstatus", "A");
        run("save", BATCH, option(), unmapped);
        assertNull(load(BATCH, unmapped.getPkValue()).getString("auditstatus"));
    }
}
