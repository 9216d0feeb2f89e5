/*
 * Tests status checks of bill plug-ins. Save and discard are allowed only for bills whose stored
 * billstatus is A or G, and discard from a list skips that check. The number check runs without
 * refusing anything, and three audit operations each store a fixed auditstatus. The last test
 * calls the string helper directly and expects the given text back.
 */
package kd.wtc.wtbs.opplugin;

import static kd.wtc.wtbs.opplugin.TestHost.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.MainEntityType.OperateKind;
import kd.bos.entity.operate.result.OperationResult;
import kd.wtc.wtbs.opplugin.util.WtbsOpPluginUtils;
import kd.wtc.wtbs.opplugin.web.bill.WTCBaseBillStatusOp;
import kd.wtc.wtbs.opplugin.web.bill.WTCBillVerifyStatusOp;
import kd.wtc.wtbs.opplugin.web.bill.WTCNumberCheckOp;

/**
 * Bill status checks and the host's own plumbing.
 */
class BillStatusTest {

    private static final String BILL = "wtabm_statusbill";

    @Test
    void saveAndDiscardOnlyForBillsStoredInStatusAOrG() {
        MainEntityType type = entity(BILL, "save", "保存", OperateKind.SAVE, WTCBillVerifyStatusOp.class);
        bind(type, "discard", "废弃", OperateKind.PLUGINS_ONLY, WTCBillVerifyStatusOp.class);
        // Three stored bills, in statuses C, A and G.
        DynamicObject submitted = store(BILL, "billstatus", "C");
        DynamicObject draft = store(BILL, "billstatus", "A");
        DynamicObject resubmit = store(BILL, "billstatus", "G");
        // 页面上改成A也不算：状态取自数据库
        submitted.set("billstatus", "A");
        // Never stored, so there is no stored status to check; it is expected to pass despite
        // status C.
        DynamicObject fresh = obj(type, "billstatus", "C");

        // Three of the four succeed: only the bill stored as C fails.
        OperationResult saved = run("save", BILL, option(), submitted, draft, resubmit, fresh);
        assertEquals(List.of("只有暂存或待重新提交的单据才允许保存。"), messages(saved, submitted));
        assertEquals(3, saved.getSuccessDataEntities().length);

        OperationResult discarded = run("discard", BILL, option(), submitted, draft);
        assertEquals(List.of("只允许废弃暂存或待重新提交的单据。"), messages(discarded, submitted));
        assertEquals(1, discarded.getSuccessDataEntities().length);
        // From a list the discard check is not applied, so even the C bill passes.
        OperationResult fromList = run("discard", BILL, option("BILL_LIST_OP", "BILL_LIST_OP_TRUE"), submitted);
        assertTrue(fromList.getValidateErrors().isEmpty());
    }

    @Test
    void numberCheckRunsWithoutValidators() {
        entity(BILL, "numbercheck", "单号校验", OperateKind.PLUGINS_ONLY, WTCNumberCheckOp.class);
        // A stored bill in status C would fail the save check, but this operation brings no
        // validators.
        OperationResult result = run("numbercheck", BILL, option(), store(BILL, "billstatus", "C"));
        assertTrue(result.getValidateErrors().isEmpty());
        assertEquals(1, result.getSuccessDataEntities().length);
    }

    @Test
    void auditStatusOperationsStoreTheirStatus() {
        MainEntityType type = entity(BILL, "refuse", "审核不通过", OperateKind.PLUGINS_ONLY, WTCBaseBillStatusOp.class);
        bind(type, "inaudit", "审核中", OperateKind.PLUGINS_ONLY, WTCBaseBillStatusOp.class);
        bind(type, "reject", "驳回", OperateKind.PLUGINS_ONLY, WTCBaseBillStatusOp.class);
        DynamicObject bill = store(BILL, "auditstatus", "B");
        // refuse gives E, inaudit gives D and reject gives G; each run loads the bill fresh, so it
        // starts from the previous run's stored status.
        for (String[] opAndStatus : new String[][]{{"refuse", "E"}, {"inaudit", "D"}, {"reject", "G"}}) {
            run(opAndStatus[0], BILL, option(), load(BILL, bill.getPkValue()));
            assertEquals(opAndStatus[1], load(BILL, bill.getPkValue()).getString("auditstatus"));
        }
    }

    @Test
    void loadKDStringGivesTheText() {
        assertEquals("操作成功", WtbsOpPluginUtils.loadKDString("操作成功", "WtbsOpPluginUtils_0"));
    }
}
