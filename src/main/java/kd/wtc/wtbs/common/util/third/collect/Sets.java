/*
 * Thin wrappers over Guava's Sets for building mutable HashSets.
 */
package kd.wtc.wtbs.common.util.third.collect;

import java.util.HashSet;

/**
 * Set工具，交由Guava实现
 */
public final class Sets {

    private Sets() {
    }

    /**
     * @return 含给定元素的可修改集合
     */
    @SafeVarargs
    public static <E> HashSet<E> newHashSet(E... elements) {
        // Duplicate elements collapse, so newHashSet(a, a, b) holds two elements.
        return com.google.common.collect.Sets.newHashSet(elements);
    }

    /**
     * @return 可容纳给定数量元素而不扩容的HashSet
     */
    public static <E> HashSet<E> newHashSetWithExpectedSize(int expectedSize) {
        return com.google.common.collect.Sets.newHashSetWithExpectedSize(expectedSize);
    }
}
