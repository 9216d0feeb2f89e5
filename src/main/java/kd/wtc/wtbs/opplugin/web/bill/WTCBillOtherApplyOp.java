/*
 * Registers WTCBillOtherValidator, after loading these fields onto the bills so they are present
 * when it runs: apply type, attendance file, person, the file's attperson, creator and bill
 * status.
 */
package kd.wtc.wtbs.opplugin.web.bill;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.wtc.wtbs.common.util.WTCStringUtils;
import kd.wtc.wtbs.opplugin.web.bill.validator.WTCBillOtherValidator;

/**
 * description: 考勤假期管理单据其他申请单提交校验属性
 */
public class WTCBillOtherApplyOp extends HRDataBaseOp {

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        e.getFieldKeys().add("applytyperadio");
        e.getFieldKeys().add("attfilebasef7");
        e.getFieldKeys().add("personid");
        // Dotted path to attperson on the referenced attendance file.
        e.getFieldKeys().add(WTCStringUtils.joinOnDot("attfilebasef7", "attperson"));
        e.getFieldKeys().add("creator");
        e.getFieldKeys().add("billstatus");
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        //其他申请单校验
        e.addValidator(new WTCBillOtherValidator());
    }

}
