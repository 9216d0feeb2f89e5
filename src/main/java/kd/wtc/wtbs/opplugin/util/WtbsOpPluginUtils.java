/*
 * Loads a localized string by description and resource ID from the fixed wtc-wtbs-formplugin
 * resource project, passing no format arguments.
 */
package kd.wtc.wtbs.opplugin.util;

import kd.bos.dataentity.resource.ResManager;

/**
 * @Description 通用工具类，操作插件中需要的
 **/
public abstract class WtbsOpPluginUtils {

    public static String loadKDString(String description,String resourceID) {
        return  ResManager.loadKDString(description, resourceID, "wtc-wtbs-formplugin", new Object[0]);
    }


}
