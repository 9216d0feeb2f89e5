/*
 * Reads an array element without risking an index exception.
 */
package kd.wtc.wtbs.common.util;

import java.util.Optional;

/**
 * 按下标安全取元素
 */
public final class WTCCollectionIndexUtil {

    private WTCCollectionIndexUtil() {
    }

    /**
     * @return 下标处的元素；下标越界或元素为null时为空
     */
    public static <T> Optional<T> getEleFromArr(T[] arr, int index) {
        // Example: for length 2, index 2 or -1 gives empty; a null element also gives empty.
        if (arr == null || index < 0 || index >= arr.length) {
            return Optional.empty();
        }
        return Optional.ofNullable(arr[index]);
    }
}
