package kd.wtc.wtbs.opplugin.web.bill;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.hr.hbp.opplugin.web.HRCoreBaseBillOp;
import kd.wtc.wtbs.opplugin.web.bill.validator.WTCBillAttFileValidator;

/**
 * Bill operation that loads the attendance file field and checks it with WTCBillAttFileValidator.
 */
public class WTCBillAttFileOp extends HRCoreBaseBillOp {

    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        args.addValidator(new WTCBillAttFileValidator());
    }

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs args) {
        args.getFieldKeys().add("attfile");
    }
}
