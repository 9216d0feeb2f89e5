// Stand-in for the host platform: the context shared by the validators of one operation.
package kd.bos.entity.validate;

/**
 * Holds the messages of the operation's validators.
 */
public class ValidateContext {

    private final ValidateResultCollection validateResults = new ValidateResultCollection();

    /**
     * @return the messages of the operation's validators
     */
    public ValidateResultCollection getValidateResults() {
        return validateResults;
    }
}
