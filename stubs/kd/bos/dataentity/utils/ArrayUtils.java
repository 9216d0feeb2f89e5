// Stand-in for the host platform: array helpers, handed on to commons-lang3.
package kd.bos.dataentity.utils;

/**
 * Array helpers.
 */
public class ArrayUtils {

    /**
     * @return whether the array is null or empty
     */
    public static boolean isEmpty(Object[] array) {
        return org.apache.commons.lang3.ArrayUtils.isEmpty(array);
    }
}
