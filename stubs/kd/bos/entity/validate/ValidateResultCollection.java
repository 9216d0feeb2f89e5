// Stand-in for the host platform: the messages of an operation's validators so far.
package kd.bos.entity.validate;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages found so far, in order.
 */
public class ValidateResultCollection {

    private final List<ValidationErrorInfo> validateErrors = new ArrayList<>();

    /**
     * @return the messages found so far
     */
    public List<ValidationErrorInfo> getValidateErrors() {
        return validateErrors;
    }
}
