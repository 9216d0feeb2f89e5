// Stand-in for the host platform: the base of a validator that an op plug-in adds.
package kd.bos.entity.validate;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.ExtendedDataEntity;

/**
 * A validator: the host hands it the operation's data entities and context, then calls validate.
 */
public abstract class AbstractValidator {

    private String entityKey;

    private String operateKey;

    private String operationName;

    private OperateOption option;

    private ExtendedDataEntity[] dataEntities;

    private ValidateContext validateContext;

    /**
     * Checks the data entities and adds messages for those that break a rule.
     */
    public abstract void validate();

    /**
     * Hands the operation to the validator; the host calls this before validate.
     */
    public void initialize(String entityKey, String operateKey, String operationName, OperateOption option,
                           ExtendedDataEntity[] dataEntities, ValidateContext validateContext) {
        this.entityKey = entityKey;
        this.operateKey = operateKey;
        this.operationName = operationName;
        this.option = option;
        this.dataEntities = dataEntities;
        this.validateContext = validateContext;
    }

    /**
     * @return the name of the entity operated on
     */
    public String getEntityKey() {
        return entityKey;
    }

    /**
     * @return the operation key
     */
    public String getOperateKey() {
        return operateKey;
    }

    /**
     * @return the operation's display name
     */
    public String getOperationName() {
        return operationName;
    }

    /**
     * @return the operation's option
     */
    public OperateOption getOption() {
        return option;
    }

    /**
     * @return the data entities of the operation
     */
    public ExtendedDataEntity[] getDataEntities() {
        return dataEntities;
    }

    /**
     * @return the context shared by the operation's validators
     */
    public ValidateContext getValidateContext() {
        return validateContext;
    }

    /**
     * Refuses the record with a message.
     */
    public void addErrorMessage(ExtendedDataEntity dataEntity, String message) {
        addMessage(dataEntity, message, ErrorLevel.Error);
    }

    /**
     * Refuses the record with a fatal message.
     */
    public void addFatalErrorMessage(ExtendedDataEntity dataEntity, String message) {
        addMessage(dataEntity, message, ErrorLevel.FatalError);
    }

    /**
     * Adds a message of the given level about the record.
     */
    public void addMessage(ExtendedDataEntity dataEntity, String message, ErrorLevel level) {
        validateContext.getValidateResults().getValidateErrors().add(new ValidationErrorInfo(dataEntity, level, message));
    }
}
