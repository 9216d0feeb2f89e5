/*
 * Validator registered by the snapshot save operation; its validate override adds no error
 * messages.
 */
package kd.wtc.wtbs.opplugin.web.his.validator;

import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;

/**
 * 历史模型基础资料保存校验插件
 *
 */
public class WTCSnapValidator extends HRDataBaseValidator {

    @Override
    public void validate() {

    }
}
