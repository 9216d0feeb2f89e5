/*
 * Overrides validator registration with an empty body and never calls the base class, so the
 * operation adds no validators.
 */
package kd.wtc.wtbs.opplugin.web.bill;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;

/**
 * 功能描述: 单号校验操作，不注册任何校验器
 */
public class WTCNumberCheckOp extends HRDataBaseOp {

	@Override
	public void onAddValidators(final AddValidatorsEventArgs args) {
	}

}
