/*
 * Operation plugin that, when validators are collected, attaches PluginMgtNameValidator so each
 * entity in the operation is checked for a duplicate classpath.
 */
package kd.wtc.wtbs.opplugin.web.pluginmgt;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.wtc.wtbs.opplugin.web.pluginmgt.validator.PluginMgtNameValidator;

/**
 * @Description 插件管理operationPlugin
 */
public class PluginManagementOp extends HRDataBaseOp {

    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        args.addValidator(new PluginMgtNameValidator());
    }
}
