/*
 * Formats millisecond times as text with the US locale, so the digits stay ASCII.
 */
package com.welnelix.careu.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式
 */
public class TimeUtils {

    /** 精确到毫秒的日期时间格式 */
    public static final String DATE_FORMAT_MS = "yyyy-MM-dd HH:mm:ss.SSS";

    /**
     * 按格式显示一个时间
     *
     * @param millis  毫秒
     * @param pattern SimpleDateFormat的格式，例如DATE_FORMAT_MS
     */
    public static String getTime(long millis, String pattern) {
        // A new formatter per call avoids sharing a SimpleDateFormat across threads; the default
        // time zone applies.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }

    /**
     * 歌曲时间，例如 215000 毫秒为 "03:35"
     */
    public static String getMusicTime(long millis) {
        long seconds = millis / 1000;
        // Minutes are not capped, so 3725000 ms gives "62:05".
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
