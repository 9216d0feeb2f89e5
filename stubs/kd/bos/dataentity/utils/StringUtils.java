// Stand-in for the host platform: string helpers, handed on to commons-lang3.
package kd.bos.dataentity.utils;

/**
 * String helpers.
 */
public class StringUtils {

    /**
     * @return the part from start to end; empty when end is negative (as from a failed indexOf)
     */
    public static String substring(String str, int start, int end) {
        return end < 0 ? "" : org.apache.commons.lang3.StringUtils.substring(str, start, end);
    }

    /**
     * @return the index of the first occurrence, -1 when there is none
     */
    public static int indexOf(CharSequence seq, CharSequence searchSeq) {
        return org.apache.commons.lang3.StringUtils.indexOf(seq, searchSeq);
    }

    /**
     * @return whether both are equal, two nulls included
     */
    public static boolean equals(String str1, String str2) {
        return org.apache.commons.lang3.StringUtils.equals(str1, str2);
    }
}
