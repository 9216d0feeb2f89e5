/*
 * Operation plugin for the application type. It loads the application type radio, creator, person
 * and bill status fields and registers WTCBillApplyTypeValidators to check the bills.
 */
package kd.wtc.wtbs.opplugin.web.bill;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.wtc.wtbs.opplugin.web.pluginmgt.validator.WTCBillApplyTypeValidators;

/**
 * @Description 申请类型操作插件
 **/

public class WTCBillApplyTypeOp extends HRDataBaseOp {

    /**
     * 需要预加载的属性
     */
    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        e.getFieldKeys().add("applytyperadio");
        e.getFieldKeys().add("creator");
        e.getFieldKeys().add("personid");
        e.getFieldKeys().add("billstatus");
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        // A new validator instance is registered on each call.
        e.addValidator(new WTCBillApplyTypeValidators());
    }

}
