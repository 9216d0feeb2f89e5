// Stand-in for the host platform: string helpers, handed on to commons-lang3.
package kd.hr.hbp.common.util;

import org.apache.commons.lang3.StringUtils;

/**
 * String helpers.
 */
public class HRStringUtils {

    /**
     * @return whether the string is null or empty
     */
    public static boolean isEmpty(String str) {
        return StringUtils.isEmpty(str);
    }

    /**
     * @return whether the string has characters
     */
    public static boolean isNotEmpty(String str) {
        return StringUtils.isNotEmpty(str);
    }

    /**
     * @return whether both are equal, two nulls included
     */
    public static boolean equals(String str1, String str2) {
        return StringUtils.equals(str1, str2);
    }
}
