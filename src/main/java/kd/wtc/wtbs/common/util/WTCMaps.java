/*
 * Map emptiness check that treats null as empty, delegating to WTCCollections.
 */
package kd.wtc.wtbs.common.util;

import java.util.Map;

/**
 * Map工具类
 */
public final class WTCMaps {

    private WTCMaps() {
    }

    /**
     * @return Map有元素时为true
     */
    public static boolean isNotEmpty(Map<?, ?> map) {
        return !WTCCollections.isEmpty(map);
    }
}
