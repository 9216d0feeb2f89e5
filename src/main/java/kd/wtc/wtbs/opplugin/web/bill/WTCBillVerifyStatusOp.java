/*
 * Adds billstatus to the loaded fields and registers WTCBillStatusValidator. Both overrides call
 * the base class first, so whatever fields and validators the base class adds are kept.
 */
package kd.wtc.wtbs.opplugin.web.bill;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.wtc.wtbs.opplugin.web.bill.validator.WTCBillStatusValidator;

/**
 * @Description 考勤假期管理单据头检验业务状态
 */
public class WTCBillVerifyStatusOp extends HRDataBaseOp {

	@Override
	public void onPreparePropertys(PreparePropertysEventArgs e) {
		super.onPreparePropertys(e);
		e.getFieldKeys().add("billstatus");
		
	}
    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        super.onAddValidators(args);
        args.addValidator(new WTCBillStatusValidator());
    }
}
