/*
 * Thin wrapper that builds a mutable ArrayList through Guava's Lists.
 */
package kd.wtc.wtbs.common.util.third.collect;

import java.util.ArrayList;

/**
 * List工具，交由Guava实现
 */
public final class Lists {

    private Lists() {
    }

    /**
     * @return 含给定元素的可修改列表
     */
    @SafeVarargs
    public static <E> ArrayList<E> newArrayList(E... elements) {
        return com.google.common.collect.Lists.newArrayList(elements);
    }
}
