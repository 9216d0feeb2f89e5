// Stand-in for the host platform: the event in which an op plug-in adds its validators.
package kd.bos.entity.plugin;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.validate.AbstractValidator;

/**
 * The validators of an operation.
 */
public class AddValidatorsEventArgs {

    private final List<AbstractValidator> validators = new ArrayList<>();

    /**
     * Adds a validator to the operation.
     */
    public void addValidator(AbstractValidator validator) {
        validators.add(validator);
    }

    /**
     * @return the validators added, in order
     */
    public List<AbstractValidator> getValidators() {
        return validators;
    }
}
