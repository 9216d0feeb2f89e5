/*
 * Accepts every batch application template entity, because validate records no errors.
 */
package kd.wtc.wtbs.opplugin.web.bill.batchbill.validator;

import kd.bos.entity.validate.AbstractValidator;

/**
 * <p>概要，批量申请模板 操作校验器
 */
public class BatchBillTplValidator extends AbstractValidator {

    @Override
    public void validate() {
        // 暂无校验
    }
}
