/*
 * Reads the id of the base data that a reference field points to.
 */
package kd.wtc.wtbs.business.util;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * DynamicObject 工具类
 */
public final class WTCDynamicObjectUtils {

    private WTCDynamicObjectUtils() {
    }

    /**
     * @return 字段引用的基础资料id，字段为空时为0
     */
    public static long getBaseDataId(DynamicObject dynamicObject, String field) {
        DynamicObject baseData = dynamicObject.getDynamicObject(field);
        // An empty reference gives 0 rather than a null pointer exception.
        return baseData == null ? 0L : baseData.getLong("id");
    }
}
