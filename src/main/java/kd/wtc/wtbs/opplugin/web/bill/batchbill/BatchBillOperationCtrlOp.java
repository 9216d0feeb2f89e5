/*
 * Makes every creator value available to later steps and validators of the batch bill operation by
 * loading that field, and adds the batch bill operation-control validator to the checks that run
 * before the operation.
 */
package kd.wtc.wtbs.opplugin.web.bill.batchbill;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.wtc.wtbs.opplugin.web.bill.batchbill.validator.BatchBillOperationCtrlValidator;

/**
 * <p>实现功能:批量单据操作控制，加载创建人并添加操作控制校验器</p>
 *
 **/
public class BatchBillOperationCtrlOp extends HRDataBaseOp {

    /**
     * 初始化预加载字段集合。
     */
    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        // Makes sure the creator field is loaded on each bill, so the validator added below can
        // read it.
        e.getFieldKeys().add("creator");
    }

    /**
     * 添加验证器
     * @param args
     */
    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        super.onAddValidators(args);
        args.addValidator( new BatchBillOperationCtrlValidator());
    }
}
