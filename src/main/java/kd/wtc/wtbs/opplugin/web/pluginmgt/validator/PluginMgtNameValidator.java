/*
 * Rejects a record whose trimmed classpath is already used by a different row in the interface
 * registry or the plugin registry. Each entity is checked against the interface table first and
 * then the plugin table. The first conflict adds one fatal error, whose wording depends on which
 * entity is being validated.
 */
package kd.wtc.wtbs.opplugin.web.pluginmgt.validator;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.wtc.wtbs.business.web.pluginmgt.PluginManagementService;
import kd.wtc.wtbs.common.constants.pluginmgt.PluginManagementMultiConstants;
import kd.wtc.wtbs.common.util.WTCCollectionIndexUtil;

/**
 * @Description 插件/接口类路径校验器
 */
public class PluginMgtNameValidator extends HRDataBaseValidator {
    @Override
    public void validate() {
        super.validate();
        for (ExtendedDataEntity dataEntity : getDataEntities()) {
            DynamicObject dynamicObject = dataEntity.getDataEntity();
            // Surrounding spaces are trimmed before the equality filter is built, and that one
            // filter is reused for both registry queries.
            String classpath = dynamicObject.getString("classpath").trim();
            QFilter qFilter = new QFilter("classpath", "=", classpath);

            // 校验接口表是否存在,保存的接口需排除自身校验过
            DynamicObject[] interfaceDyn = PluginManagementService.interfaceRegisterService.query(qFilter.toArray());
            // Only the first matching row is compared. If its id equals this record's id, the
            // record has only found itself and passes. For example, saving id 9 while a stored row
            // has id 7 fails.
            if (interfaceDyn.length != 0 &&
                    (WTCCollectionIndexUtil.getEleFromArr(interfaceDyn, 0).isPresent() ?
                            WTCCollectionIndexUtil.getEleFromArr(interfaceDyn, 0).get().getLong("id") : 0) != dynamicObject.getLong("id")) {
                this.addFatalErrorMessage(dataEntity, getErrorMsg());
                // Moving to the next entity skips the plugin-table check, so an entity gets at
                // most one classpath error.
                continue;
            }

            // 校验插件表是否存在,保存的插件需排除自身校验过
            DynamicObject[] pluginDyn = PluginManagementService.pluginRegisterService.query(qFilter.toArray());
            if (pluginDyn.length != 0 &&
                    (WTCCollectionIndexUtil.getEleFromArr(pluginDyn, 0).isPresent() ?
                            WTCCollectionIndexUtil.getEleFromArr(pluginDyn, 0).get().getLong("id") : 0) != dynamicObject.getLong("id")) {
                this.addFatalErrorMessage(dataEntity, getErrorMsg());
                continue;
            }
        }
    }

    /**
     * The message follows the entity being validated, not the table where the conflict was found.
     */
    private String getErrorMsg() {
        return HRStringUtils.equals(this.getEntityKey(), "wtbs_interfaceregister")
                ? PluginManagementMultiConstants.classpathInterface() : PluginManagementMultiConstants.classpathPlugin();
    }
}
