/*
 * Tests how bill operation plug-ins handle a bill's attendance file and the version row it points
 * to. Each test registers a bill entity with one plug-in bound to one operation, and stores
 * wtp_attfilebase rows through version. It then builds bills whose references are id-only objects
 * from ref and runs the operation. The outcome is read from the messages filed against each bill,
 * or from the reference fields the plug-in rewrote in place on the passed objects. Each test uses
 * its own boid values, so the version rows it stores never match another test's bills.
 */
package kd.wtc.wtbs.opplugin;

import static kd.wtc.wtbs.opplugin.TestHost.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.MainEntityType.OperateKind;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.validate.ErrorLevel;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.wtc.wtbs.opplugin.web.bill.WTCBillAttFileOp;
import kd.wtc.wtbs.opplugin.web.bill.WTCBillUpdateAttfileOp;
import kd.wtc.wtbs.opplugin.web.bill.batchbill.BatchBillUpdateAttFileOp;

/**
 * A bill's attendance file (attfile, the file's id) and its version (attfilebasef7, a row of
 * wtp_attfilebase).
 */
class AttFileTest {

    /**
     * Entity holding the version rows; several rows may share one boid and are told apart by
     * iscurrentversion.
     */
    private static final String VERSION = "wtp_attfilebase";

    /**
     * Stores one version row of file boId and returns it with its generated id. number becomes "F"
     * + boId and personnum "P" + boId, so boId 501 gives F501 and P501, the values the refusal
     * message and the batch test check. enable is a string flag; "1" is used here for rows in
     * force.
     */
    private static DynamicObject version(long boId, boolean current, String enable) {
        return store(VERSION, "boid", boId, "number", "F" + boId, "textname", "张三", "personnum", "P" + boId,
                "iscurrentversion", current, "enable", enable);
    }

    @Test
    void billOnAFileNoLongerInForceIsRefused() {
        // File 501 has an older row with enable "1" and a current row with enable "0". The
        // expected refusal shows the check goes by the current version, not by any enabled row.
        version(501L, false, "1");
        version(501L, true, "0");
        version(502L, true, "1");
        // The same plug-in is bound to two bill entities in turn. Each pair holds the entity key
        // and the display name that prefixes its refusal message.
        for (String[] entityAndName : new String[][]{{"wtabm_vaapply", "休假单"}, {"wtam_busitripbill", "出差单"}}) {
            String entity = entityAndName[0];
            entity(entity, "submit", "提交", OperateKind.PLUGINS_ONLY, WTCBillAttFileOp.class);
            DynamicObject discarded = bill(entity, "attfile", ref(501L));
            DynamicObject inForce = bill(entity, "attfile", ref(502L));
            // Both bills go in one run: the refused bill must not block the other, which must be
            // the only success.
            OperationResult result = run("submit", entity, option(), discarded, inForce);
            assertEquals(List.of(entityAndName[1] + "关联的考勤档案F501已不生效。"), messages(result, discarded));
            assertEquals(List.of(inForce), List.of(result.getSuccessDataEntities()));
        }
    }

    @Test
    void billMovesToTheCurrentVersionWithAWarning() {
        entity("wtabm_vaapply", "save", "保存", OperateKind.PLUGINS_ONLY, WTCBillUpdateAttfileOp.class);
        // Two rows of file 601; the bill points at the old one, and current keeps the new row's
        // id.
        DynamicObject old = version(601L, false, "1");
        long current = version(601L, true, "1").getLong("id");
        DynamicObject bill = bill("wtabm_vaapply", "attfile", ref(601L), "attfilebasef7", ref(old.getLong("id")));

        // The plug-in rewrites the bill object in place, so the checks read the same object that
        // was passed in.
        OperationResult result = run("save", "wtabm_vaapply", option(), bill);
        assertEquals(current, bill.getLong("attfilebasef7"));
        // The reference and its _id companion must both hold the current version's id.
        assertEquals(current, bill.getLong("attfilebasef7_id"));
        assertEquals(List.of("最新档案版本已发生变更"), messages(result, bill));
        // The move is reported as a Warning, not an error, so the bill is still saved, as the next
        // check shows.
        assertEquals(ErrorLevel.Warning, result.getValidateErrors().get(0).getLevel());
        assertEquals(1, result.getSuccessDataEntities().length);

        // Two bills from a list (BILL_LIST_OP set to BILL_LIST_OP_TRUE) are still repointed, but
        // no message is produced at all.
        DynamicObject fromList = bill("wtabm_vaapply", "attfile", ref(601L), "attfilebasef7", ref(old.getLong("id")));
        DynamicObject nextFromList = bill("wtabm_vaapply", "attfile", ref(601L), "attfilebasef7", ref(old.getLong("id")));
        assertTrue(run("save", "wtabm_vaapply", option("BILL_LIST_OP", "BILL_LIST_OP_TRUE"), fromList, nextFromList)
                .getValidateErrors().isEmpty());
        assertEquals(current, fromList.getLong("attfilebasef7_id"));
        assertEquals(current, nextFromList.getLong("attfilebasef7_id"));
    }

    @Test
    void billOnAFileTheOperatorMayNotSeeIsRefused() {
        entity("wtabm_vaapply", "save", "保存", OperateKind.PLUGINS_ONLY, WTCBillUpdateAttfileOp.class);
        // The data rule lets operators of app wtam_auth see, through attfilebasef7, only version
        // rows with boid 611. The run passes currbizappid wtam_auth so that this rule is the one
        // applied.
        PermissionServiceHelper.setDataRuleForBdProp("wtam_auth", "wtabm_vaapply", "attfilebasef7",
                new QFilter("boid", "in", List.of(611L)));
        DynamicObject visible = version(611L, true, "1");
        DynamicObject hidden = version(612L, true, "1");
        DynamicObject onVisible = bill("wtabm_vaapply", "attfile", ref(611L), "attfilebasef7", ref(visible.getLong("id")));
        DynamicObject fresh = bill("wtabm_vaapply", "attfile", ref(612L), "attfilebasef7", ref(hidden.getLong("id")));
        // Saved before the run and reloaded, so it has a stored pk and billno B612. Unlike the
        // unsaved bill on the same hidden file, it gets a message naming its billno.
        DynamicObject stored = load("wtabm_vaapply", store("wtabm_vaapply", "billno", "B612", "attfile", ref(612L),
                "attfilebasef7", ref(hidden.getLong("id"))).getPkValue());

        // A bill with no attfile is not checked and must succeed.
        DynamicObject noFile = bill("wtabm_vaapply");

        OperationResult result = run("save", "wtabm_vaapply", option("currbizappid", "wtam_auth"), noFile, onVisible,
                fresh, stored);
        assertEquals(List.of("您没有权限访问该档案。"), messages(result, fresh));
        assertEquals(List.of("你没有单据B612的档案权限。"), messages(result, stored));
        // Successes keep input order: noFile, then onVisible.
        assertEquals(List.of(noFile, onVisible), List.of(result.getSuccessDataEntities()));
    }

    @Test
    void batchEntriesMoveToTheCurrentVersion() {
        entity("wtabm_batchvaapply", "save", "保存", OperateKind.PLUGINS_ONLY, BatchBillUpdateAttFileOp.class);
        DynamicObject old = version(701L, false, "1");
        long current = version(701L, true, "1").getLong("id");
        // Entry rows carry the same two references as a single bill; the batch plug-in works row
        // by row.
        DynamicObject outdated = obj(null, "attfile", ref(701L), "attfilebasef7", ref(old.getLong("id")));
        // Kept in a variable so the last check can prove, by identity, that an up-to-date row's
        // reference object is left in place.
        DynamicObject currentRef = ref(current);
        DynamicObject upToDate = obj(null, "attfile", ref(701L), "attfilebasef7", currentRef);
        DynamicObject batch = bill("wtabm_batchvaapply");
        batch.getDynamicObjectCollection("entryentity").addAll(List.of(outdated, upToDate));

        run("save", "wtabm_batchvaapply", option(), batch);
        // The outdated row's reference is replaced by a fuller object: its id, boid, textname and
        // personnum are those of the current row stored above.
        DynamicObject repointed = outdated.getDynamicObject("attfilebasef7");
        assertEquals(current, repointed.getLong("id"));
        assertEquals(701L, repointed.getLong("boid"));
        assertEquals("张三", repointed.getString("textname"));
        assertEquals("P701", repointed.getString("personnum"));
        assertSame(currentRef, upToDate.getDynamicObject("attfilebasef7"));
    }
}
