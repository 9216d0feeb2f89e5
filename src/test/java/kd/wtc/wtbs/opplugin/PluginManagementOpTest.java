/*
 * Tests that the plug-in register and the interface register share one class-path namespace. A
 * save is refused with a FatalError when the trimmed class path already exists in either entity,
 * and the message is chosen by the entity being saved. Re-saving a stored record with its own
 * class path passes in both entities.
 */
package kd.wtc.wtbs.opplugin;

import static kd.wtc.wtbs.opplugin.TestHost.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.MainEntityType.OperateKind;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.validate.ErrorLevel;
import kd.wtc.wtbs.common.constants.pluginmgt.PluginManagementMultiConstants;
import kd.wtc.wtbs.opplugin.web.pluginmgt.PluginManagementOp;

/**
 * A class path is registered once across plug-ins and interfaces.
 */
class PluginManagementOpTest {

    private static final String PLUGIN = "wtbs_pluginregister";

    private static final String INTERFACE = "wtbs_interfaceregister";

    @Test
    void classpathIsUniqueAcrossBothTables() {
        entity(PLUGIN, "save", "保存", OperateKind.SAVE, PluginManagementOp.class);
        entity(INTERFACE, "save", "保存", OperateKind.SAVE, PluginManagementOp.class);
        DynamicObject plugin = bill(PLUGIN, "classpath", "kd.demo.FirstPlugin");
        assertTrue(run("save", PLUGIN, option(), plugin).getValidateErrors().isEmpty());

        // Surrounding spaces do not make the path new; it is still refused as a duplicate.
        DynamicObject samePlugin = bill(PLUGIN, "classpath", " kd.demo.FirstPlugin ");
        OperationResult pluginResult = run("save", PLUGIN, option(), samePlugin);
        assertEquals(List.of(PluginManagementMultiConstants.classpathPlugin()), messages(pluginResult, samePlugin));
        assertEquals(ErrorLevel.FatalError, pluginResult.getValidateErrors().get(0).getLevel());

        // The path stored in the plugin entity blocks the interface entity too, with the interface
        // message.
        DynamicObject sameInterface = bill(INTERFACE, "classpath", "kd.demo.FirstPlugin");
        assertEquals(List.of(PluginManagementMultiConstants.classpathInterface()),
                messages(run("save", INTERFACE, option(), sameInterface), sameInterface));

        // 重新保存自身，以及新的类路径
        DynamicObject storedInterface = bill(INTERFACE, "classpath", "kd.demo.FirstInterface");
        assertTrue(run("save", INTERFACE, option(), storedInterface).getValidateErrors().isEmpty());
        // Records reloaded with their stored pk are not counted as duplicates of themselves.
        assertTrue(run("save", INTERFACE, option(), load(INTERFACE, storedInterface.getPkValue())).getValidateErrors().isEmpty());
        assertTrue(run("save", PLUGIN, option(), load(PLUGIN, plugin.getPkValue())).getValidateErrors().isEmpty());
    }
}
