/*
 * Null-safe string comparisons delegated to commons-lang3.
 */
package kd.wtc.wtbs.common.util.third.util;

/**
 * 字符串工具，交由commons-lang3实现
 */
public final class StringUtils {

    private StringUtils() {
    }

    /**
     * @return 两者相等时为true，均为null亦然
     */
    public static boolean equals(CharSequence cs1, CharSequence cs2) {
        return org.apache.commons.lang3.StringUtils.equals(cs1, cs2);
    }

    /**
     * @return 与任一候选相等时为true
     */
    public static boolean equalsAny(CharSequence string, CharSequence... searchStrings) {
        // With no candidates the result is false, and a null string matches a null candidate.
        return org.apache.commons.lang3.StringUtils.equalsAny(string, searchStrings);
    }
}
