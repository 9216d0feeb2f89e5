// Stand-in for the host platform: the data-permission rules on basedata F7 fields.
package kd.bos.servicehelper.permission;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.orm.query.QFilter;

/**
 * The rule that limits what a basedata F7 field may show, per app, entity and field. With no rule
 * registered nothing is restricted.
 */
public class PermissionServiceHelper {

    private static final Map<String, QFilter> RULES = new ConcurrentHashMap<>();

    /**
     * Registers the rule of a field.
     */
    public static void setDataRuleForBdProp(String appId, String entityNum, String propKey, QFilter rule) {
        RULES.put(appId + "/" + entityNum + "/" + propKey, rule);
    }

    /**
     * @return the condition the base data shown in the field must meet, null when unrestricted
     */
    public static QFilter getDataRuleForBdProp(String appId, String entityNum, String propKey) {
        return RULES.get(appId + "/" + entityNum + "/" + propKey);
    }
}
