// Stand-in for the host platform: one message a validator gave about one record.
package kd.bos.entity.validate;

import kd.bos.entity.ExtendedDataEntity;

/**
 * Which record, the level and the text.
 */
public class ValidationErrorInfo {

    private final ExtendedDataEntity dataEntity;

    private final ErrorLevel level;

    private final String message;

    /**
     * @param dataEntity the record the message is about
     * @param level      the level
     * @param message    the text
     */
    public ValidationErrorInfo(ExtendedDataEntity dataEntity, ErrorLevel level, String message) {
        this.dataEntity = dataEntity;
        this.level = level;
        this.message = message;
    }

    /**
     * @return the record the message is about
     */
    public ExtendedDataEntity getDataEntity() {
        return dataEntity;
    }

    /**
     * @return the level
     */
    public ErrorLevel getLevel() {
        return level;
    }

    /**
     * @return the text
     */
    public String getMessage() {
        return message;
    }
}
