/*
 * Small string helpers: a null-safe non-empty test and joins on a dot or a comma.
 */
package kd.wtc.wtbs.common.util;

/**
 * 字符串工具类
 */
public final class WTCStringUtils {

    private WTCStringUtils() {
    }

    /**
     * @return 字符串非null且非空时为true
     */
    public static boolean isNotEmpty(String str) {
        return str != null && !str.isEmpty();
    }

    /**
     * @return 以"."连接的字符串，如 attfilebasef7.attperson
     */
    public static String joinOnDot(String... parts) {
        // No parts give an empty string, and a null part is written as null.
        return String.join(".", parts);
    }

    /**
     * @return 以","连接的字符串，如 id,boid
     */
    public static String joinOnComma(String... parts) {
        return String.join(",", parts);
    }
}
