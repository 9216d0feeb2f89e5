/*
 * Thin wrapper over Guava's Maps for presized HashMaps; Guava rejects a negative expected size.
 */
package kd.wtc.wtbs.common.util.third.collect;

import java.util.HashMap;

/**
 * Map工具，交由Guava实现
 */
public final class Maps {

    private Maps() {
    }

    /**
     * @return 可容纳给定数量元素而不扩容的HashMap
     */
    public static <K, V> HashMap<K, V> newHashMapWithExpectedSize(int expectedSize) {
        return com.google.common.collect.Maps.newHashMapWithExpectedSize(expectedSize);
    }
}
