/*
 * Loads the attfile and attfilebasef7 fields onto the bills and registers
 * WTCBillUpdateAttfileValidator, so both fields are available when the validator checks the bills.
 */
package kd.wtc.wtbs.opplugin.web.bill;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.wtc.wtbs.opplugin.web.bill.validator.WTCBillUpdateAttfileValidator;

/**
 * description: 单据更新考勤档案校验属性
 */
public class WTCBillUpdateAttfileOp extends HRDataBaseOp {

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs args) {
        args.getFieldKeys().add("attfile");
        args.getFieldKeys().add("attfilebasef7");
    }

    @Override
    public void onAddValidators(final AddValidatorsEventArgs args) {
        //校验考勤档案更新
        args.addValidator(new WTCBillUpdateAttfileValidator());
    }

}
