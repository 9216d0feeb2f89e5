/*
 * Runs the bill op plug-ins through the TestHost helpers and checks, per bill, which refusal
 * message each operation gives and which bills succeed. Each test registers the apply-bill entity
 * with one or more operations bound to plug-in classes. It then builds bills that vary
 * applytyperadio, billstatus, creator and attendance person, and runs them together in one
 * operation. The operator is set to user 1 before every test, and every option from operator()
 * carries person 10, so getBillApplyTypePlus can tell the operator's bills from others'.
 */
package kd.wtc.wtbs.opplugin;

import static kd.wtc.wtbs.opplugin.TestHost.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.MainEntityType.OperateKind;
import kd.bos.entity.operate.result.OperationResult;
import kd.wtc.wtbs.common.bill.BillCommonKDString;
import kd.wtc.wtbs.common.bill.batchbill.BatchBillKDString;
import kd.wtc.wtbs.opplugin.web.bill.WTCBillApplyTypeOp;
import kd.wtc.wtbs.opplugin.web.bill.WTCBillOtherApplyOp;
import kd.wtc.wtbs.opplugin.web.bill.WTCBillSelfApplyOp;
import kd.wtc.wtbs.opplugin.web.bill.WTCBillVerifyStatusOp;
import kd.wtc.wtbs.opplugin.web.bill.batchbill.BatchBillOperationCtrlOp;

/**
 * Who applied for whom decides what the operator may do. The operator is user 1 with attendance
 * person 10.
 */
class ApplicantTest {

    private static final String BILL = "wtabm_applybill";

    private static final long ME = 1L;

    private static final long MY_PERSON = 10L;

    @BeforeEach
    void signIn() {
        // getBillApplyTypePlus compares the creator with this user, so it must be set before any
        // run.
        RequestContext.get().setCurrUserId(ME);
    }

    /** A bill of the apply type and status, created by the user for the attendance person. */
    private static DynamicObject bill(String applyType, String status, long creator, long person) {
        return TestHost.bill(BILL, "applytyperadio", applyType, "billstatus", status, "creator", ref(creator),
                "personid", ref(person));
    }

    private static OperateOption operator(String... pairs) {
        OperateOption option = option(pairs);
        // The value is stored as text because options hold strings; getUserId parses it back to
        // 10.
        option.setVariableValue("attpersonid", String.valueOf(MY_PERSON));
        return option;
    }

    @Test
    void billSomeoneElseAppliedForMeCannotBeOperatedOnceSubmitted() {
        MainEntityType type = entity(BILL, "unsubmit", "撤销", OperateKind.PLUGINS_ONLY, WTCBillApplyTypeOp.class);
        bind(type, "unnamed", "", OperateKind.PLUGINS_ONLY, WTCBillApplyTypeOp.class);
        // Creator 2 with type 1 for person 10 makes getBillApplyTypePlus give OTHER_FOR_ME; only
        // the status differs among these three bills.
        DynamicObject submitted = bill("1", "B", 2L, MY_PERSON);
        DynamicObject inAudit = bill("1", "D", 2L, MY_PERSON);
        DynamicObject draft = bill("1", "A", 2L, MY_PERSON);
        // Created by the operator, so the result is ME_FOR_OTHER even though the person is the
        // operator's.
        DynamicObject mine = bill("1", "B", ME, MY_PERSON);

        OperationResult result = run("unsubmit", BILL, operator(), submitted, inAudit, draft, mine);
        assertEquals(List.of("不可撤销他人为我申请的单据。"), messages(result, submitted));
        assertEquals(List.of("不可撤销他人为我申请的单据。"), messages(result, inAudit));
        // The two successes are the draft and the operator's own bill.
        assertEquals(2, result.getSuccessDataEntities().length);
        // The same plug-in on an operation with an empty name refuses with a different, fixed
        // message.
        assertEquals(List.of("禁止操作非此业务对象创建的数据。"),
                messages(run("unnamed", BILL, operator(), submitted), submitted));
        // With VERIFY_BILL_SOURCE_OP set to VERIFY_BILL_SOURCE_OP_FALSE, the submitted bill passes
        // unsubmit without any validation message.
        assertTrue(run("unsubmit", BILL, operator("VERIFY_BILL_SOURCE_OP", "VERIFY_BILL_SOURCE_OP_FALSE"), submitted)
                .getValidateErrors().isEmpty());
    }

    @Test
    void proxyBillsFollowTheStatusTableAndCreatorRules() {
        MainEntityType type = entity(BILL, "submit", "提交", OperateKind.PLUGINS_ONLY, WTCBillOtherApplyOp.class);
        // Type 1, creator 2 and person 11 give OTHER_FOR_OTHER.
        DynamicObject othersForOther = bill("1", "A", 2L, 11L);
        // A batch bill created by the operator still gets the batch message, not a proxy-rule
        // message.
        DynamicObject batch = bill("2", "A", ME, MY_PERSON);
        DynamicObject noCreator = bill("1", "A", ME, MY_PERSON);
        noCreator.set("creator", null);
        DynamicObject forOther = bill("1", "A", ME, 11L);

        OperationResult result = run("submit", BILL, operator(), othersForOther, batch, noCreator, forOther);
        assertEquals(List.of(BillCommonKDString.noAllowHeSelf("提交")), messages(result, othersForOther));
        assertEquals(List.of(BatchBillKDString.canNotOpBatchBIll("提交")), messages(result, batch));
        assertEquals(List.of("请按要求填写“创建人”。"), messages(result, noCreator));
        // Only the operator's proxy bill for person 11 succeeds.
        assertEquals(List.of(forOther), List.of(result.getSuccessDataEntities()));
        // 只有 wtss 下"我为他人"在暂存状态有规则，才会走到代自己申请的校验
        DynamicObject forMyself = bill("1", "A", ME, MY_PERSON);
        // This bill is ME_FOR_OTHER because the creator check comes before the person match; the
        // wtss app id reaches the plug-in through currbizappid.
        assertEquals(List.of("不可代自己发起申请操作。"),
                messages(run("submit", BILL, operator("currbizappid", "wtss"), forMyself), forMyself));

        bind(type, "unsubmit", "撤销", OperateKind.PLUGINS_ONLY, WTCBillOtherApplyOp.class);
        DynamicObject otherForMe = bill("1", "B", 2L, MY_PERSON);
        // Without an app id the other-for-me rule applies; under wtss the same bill gets the
        // only-own-bills message instead.
        assertEquals(List.of(BillCommonKDString.notAllowOtherForMe("撤销")),
                messages(run("unsubmit", BILL, operator(), otherForMe), otherForMe));
        assertEquals(List.of(BillCommonKDString.onlyOpSelf("撤销")),
                messages(run("unsubmit", BILL, operator("currbizappid", "wtss"), otherForMe), otherForMe));
    }

    @Test
    void selfAppliedBillsFollowTheStatusTable() {
        MainEntityType type = entity(BILL, "submit", "提交", OperateKind.PLUGINS_ONLY, WTCBillSelfApplyOp.class);
        bind(type, "submiteffect", "提交并生效", OperateKind.PLUGINS_ONLY, WTCBillSelfApplyOp.class);
        // Type 0 for person 11 gives OTHER_FOR_HERSELF.
        DynamicObject othersOwn = bill("0", "A", 2L, 11L);
        DynamicObject batch = bill("2", "A", ME, MY_PERSON);
        DynamicObject done = bill("0", "H", 2L, 11L);
        OperationResult result = run("submit", BILL, operator(), othersOwn, batch, done);
        assertEquals(List.of(BillCommonKDString.noAllowHeSelf("提交")), messages(result, othersOwn));
        assertEquals(List.of(BatchBillKDString.canNotOpBatchBIll("提交")), messages(result, batch));
        // The same classification in status H is not refused, so here the status alone makes the
        // difference.
        assertEquals(List.of(done), List.of(result.getSuccessDataEntities()));

        DynamicObject myOwn = bill("0", "A", ME, MY_PERSON);
        // Under wtss the operator's own draft is refused on submiteffect, but submit passes with
        // no message.
        assertEquals(List.of(BillCommonKDString.notAllowOtherPage("提交并生效")),
                messages(run("submiteffect", BILL, operator("currbizappid", "wtss"), myOwn), myOwn));
        assertTrue(run("submit", BILL, operator("currbizappid", "wtss"), myOwn).getValidateErrors().isEmpty());
    }

    @Test
    void onlyTheCreatorMayOperateABatchBill() {
        entity(BILL, "save", "保存", OperateKind.PLUGINS_ONLY, WTCBillVerifyStatusOp.class,
                BatchBillOperationCtrlOp.class);
        DynamicObject others = bill("2", "A", 2L, 11L);
        DynamicObject mine = bill("2", "A", ME, 11L);
        DynamicObject noCreator = bill("2", "A", ME, 11L);
        noCreator.set("creator", null);
        // A stored bill in status C gets only the status message from the save check.
        DynamicObject refusedBefore = store(BILL, "billstatus", "C", "creator", ref(2L));

        OperationResult result = run("save", BILL, option(), others, mine, noCreator, refusedBefore);
        assertEquals(List.of(BatchBillKDString.canNotOpOtherCreateBill("保存")), messages(result, others));
        assertEquals(List.of("只有暂存或待重新提交的单据才允许保存。"), messages(result, refusedBefore));
        // A bill with no creator is not treated as another user's, and successes keep their input
        // order.
        assertEquals(List.of(mine, noCreator), List.of(result.getSuccessDataEntities()));
    }
}
