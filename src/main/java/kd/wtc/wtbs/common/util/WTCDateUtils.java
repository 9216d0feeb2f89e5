/*
 * Converts a LocalDateTime to a Date using the JVM's default time zone, so the same input gives
 * different instants under different zones.
 */
package kd.wtc.wtbs.common.util;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;

/**
 * 日期工具类
 */
public final class WTCDateUtils {

    private WTCDateUtils() {
    }

    /**
     * @return 系统时区下的同一时刻
     */
    public static Date toDate(LocalDateTime localDateTime) {
        return Date.from(localDateTime.atZone(ZoneId.systemDefault()).toInstant());
    }
}
