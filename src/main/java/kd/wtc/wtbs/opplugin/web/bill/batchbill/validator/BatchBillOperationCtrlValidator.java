/*
 * Rejects the current operation on batch application bills created by someone other than the
 * logged-in user. validate first narrows the entities, then beginValidate compares each remaining
 * bill's creator id with the current user id. Every rejected bill gets the same message, built
 * once from the operation name.
 */
package kd.wtc.wtbs.opplugin.web.bill.batchbill.validator;

import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.wtc.wtbs.business.bill.batchbill.BatchBillUnifyService;
import kd.wtc.wtbs.common.bill.batchbill.BatchBillKDString;

/**
 * 批量申请单操作控制校验器
 */
public class BatchBillOperationCtrlValidator extends AbstractValidator {

    @Override
    public void validate() {

        // Passes all entities plus the errors gathered so far to the service, and only the
        // returned list is checked.
        List<ExtendedDataEntity> successDataEntities = BatchBillUnifyService.getInstance().getSuccessDataEntities(
                this.getDataEntities(), this.getValidateContext().getValidateResults().getValidateErrors());
        this.beginValidate(successDataEntities);
    }

    /**
     * 开始校验：非创建人不可操作他人创建的单据
     *
     * @param successDataEntities 尚未校验失败的数据
     */
    private void beginValidate( List<ExtendedDataEntity> successDataEntities) {

        long currUserId = RequestContext.get().getCurrUserId();
        String operationName = this.getOperationName();
        String errorMsg = BatchBillKDString.canNotOpOtherCreateBill(operationName);
        for (ExtendedDataEntity extendedDataEntity : successDataEntities) {
            DynamicObject dataEntity = extendedDataEntity.getDataEntity();
            long createId = dataEntity.getLong("creator.id");
            // A creator id of 0 means no creator is set, so the bill passes. For example, creator
            // 1001 with user 1002 adds the error, while creator 0 never does.
            if (createId != 0 && currUserId != createId) {
                this.addErrorMessage(extendedDataEntity, errorMsg);
            }
        }
    }
}
