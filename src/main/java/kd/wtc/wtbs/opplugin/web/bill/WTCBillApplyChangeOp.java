/*
 * Operation plugin for applying a change to a bill. It loads the isnewbill and parent fields and
 * registers WTCBillApplyChangeValidator to check the bills.
 */
package kd.wtc.wtbs.opplugin.web.bill;

import java.util.Set;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.wtc.wtbs.common.util.third.collect.Sets;
import kd.wtc.wtbs.opplugin.web.bill.validator.WTCBillApplyChangeValidator;

/**
 * 单据申请变更的操作插件，加载变更相关字段并添加申请变更校验器
 */
public class WTCBillApplyChangeOp extends HRDataBaseOp {

    /**
     * Field keys added to every operation's load list in onPreparePropertys.
     */
    private static final Set<String> NEED_LOAD_PROPERTYS = Sets.newHashSet("isnewbill", "parent");

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        e.getFieldKeys().addAll(NEED_LOAD_PROPERTYS);
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        args.addValidator(new WTCBillApplyChangeValidator());
    }
}
