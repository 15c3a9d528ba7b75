package com.welnelix.careu.control.network.core.volley;

import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Volley的日志
 *
 * Logging helper class. Request markers are written when the tag "Volley" is loggable at
 * VERBOSE ({@code adb shell setprop log.tag.Volley VERBOSE}).
 */
public class VolleyLog {
    public static String TAG = "Volley";

    public static boolean DEBUG = Log.isLoggable(TAG, Log.VERBOSE);

    public static void d(String format, Object... args) {
        Log.d(TAG, buildMessage(format, args));
    }

    public static void e(Throwable tr, String format, Object... args) {
        Log.e(TAG, buildMessage(format, args), tr);
    }

    public static void wtf(String format, Object... args) {
        Log.wtf(TAG, buildMessage(format, args));
    }

    private static String buildMessage(String format, Object... args) {
        String msg = (args == null) ? format : String.format(Locale.US, format, args);
        return String.format(Locale.US, "[%d] %s", Thread.currentThread().getId(), msg);
    }

    /**
     * 一个请求的事件标记，请求结束时一起打印；addToLast的标记（请求头、响应数据等长文本）排在最后
     *
     * A simple event log with records containing a name, thread ID, and timestamp. The markers
     * added with addToLast are written after all the others.
     */
    static class MarkerLog {
        private final List<String> mMarkers = new ArrayList<String>();
        private final List<String> mLastMarkers = new ArrayList<String>();
        private final long mStartTime = SystemClock.elapsedRealtime();

        public synchronized void add(String name, long threadId) {
            mMarkers.add(record(name, threadId));
        }

        public synchronized void addToLast(String name, long threadId) {
            mLastMarkers.add(record(name, threadId));
        }

        private String record(String name, long threadId) {
            return String.format(Locale.US, "(+%-4d) [%2d] %s", SystemClock.elapsedRealtime() - mStartTime, threadId, name);
        }

        public synchronized void finish(String header) {
            d("%s", header);
            for (String marker : mMarkers) {
                d("%s", marker);
            }
            for (String marker : mLastMarkers) {
                d("%s", marker);
            }
        }
    }
}
