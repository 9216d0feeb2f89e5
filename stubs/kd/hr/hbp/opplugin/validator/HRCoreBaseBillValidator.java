// Stand-in for the host platform: the base of a bill validator; its own check does nothing.
package kd.hr.hbp.opplugin.validator;

import kd.bos.entity.validate.AbstractValidator;

/**
 * A validator of bills.
 */
public class HRCoreBaseBillValidator extends AbstractValidator {

    @Override
    public void validate() {
    }
}
