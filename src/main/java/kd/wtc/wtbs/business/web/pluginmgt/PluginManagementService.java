/*
 * Holds two shared data services, one bound to the interface registration entity and one to the
 * plug-in registration entity, for use by static reference.
 */
package kd.wtc.wtbs.business.web.pluginmgt;

import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 插件管理服务
 */
public final class PluginManagementService {

    /**
     * 接口注册的数据服务
     */
    public static final HRBaseServiceHelper interfaceRegisterService = new HRBaseServiceHelper("wtbs_interfaceregister");

    /**
     * 插件注册的数据服务
     */
    public static final HRBaseServiceHelper pluginRegisterService = new HRBaseServiceHelper("wtbs_pluginregister");

    private PluginManagementService() {
    }
}
