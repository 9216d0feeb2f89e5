// Stand-in for the host platform: what an operation gave back.
package kd.bos.entity.operate.result;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.validate.ValidationErrorInfo;

/**
 * The validators' messages and the records that went through.
 */
public class OperationResult {

    private final List<ValidationErrorInfo> validateErrors;

    private final DynamicObject[] successDataEntities;

    /**
     * @param validateErrors      the validators' messages
     * @param successDataEntities the records that went through
     */
    public OperationResult(List<ValidationErrorInfo> validateErrors, DynamicObject[] successDataEntities) {
        this.validateErrors = validateErrors;
        this.successDataEntities = successDataEntities;
    }

    /**
     * @return the validators' messages: which record, level and text
     */
    public List<ValidationErrorInfo> getValidateErrors() {
        return validateErrors;
    }

    /**
     * @return the records that went through
     */
    public DynamicObject[] getSuccessDataEntities() {
        return successDataEntities;
    }
}
