/*
 * Fixed localized messages for an interface or plug-in class path that is already registered;
 * neither takes arguments, hence the empty argument array.
 */
package kd.wtc.wtbs.common.constants.pluginmgt;

import kd.bos.dataentity.resource.ResManager;

/**
 * 插件管理的提示信息
 */
public final class PluginManagementMultiConstants {

    private PluginManagementMultiConstants() {
    }

    /**
     * @return 保存接口时，类路径已被注册
     */
    public static String classpathInterface() {
        return ResManager.loadKDString("该类路径已被注册，接口类路径不可重复。", "PluginManagementMultiConstants_0",
                "wtc-wtbs-common", new Object[0]);
    }

    /**
     * @return 保存插件时，类路径已被注册
     */
    public static String classpathPlugin() {
        return ResManager.loadKDString("该类路径已被注册，插件类路径不可重复。", "PluginManagementMultiConstants_1",
                "wtc-wtbs-common", new Object[0]);
    }
}
