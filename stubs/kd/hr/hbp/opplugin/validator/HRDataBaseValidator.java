// Stand-in for the host platform: the base of a data validator; its own check does nothing.
package kd.hr.hbp.opplugin.validator;

import kd.bos.entity.validate.AbstractValidator;

/**
 * A validator of base data.
 */
public class HRDataBaseValidator extends AbstractValidator {

    @Override
    public void validate() {
    }
}
