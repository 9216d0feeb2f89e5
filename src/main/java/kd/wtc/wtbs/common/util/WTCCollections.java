/*
 * Null-tolerant emptiness checks for collections and maps, plus a factory for fresh mutable sets;
 * a null argument counts as empty rather than throwing.
 */
package kd.wtc.wtbs.common.util;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 集合工具类
 */
public final class WTCCollections {

    private WTCCollections() {
    }

    /**
     * @return 集合为null或无元素时为true
     */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * @return Map为null或无元素时为true
     */
    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    /**
     * @return 集合有元素时为true
     */
    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    /**
     * @return 一个新的可修改的空集合
     */
    public static <T> Set<T> modifiableEmptySet() {
        // A new HashSet is made on each call, so callers may add to it without affecting one
        // another.
        return new HashSet<>();
    }
}
