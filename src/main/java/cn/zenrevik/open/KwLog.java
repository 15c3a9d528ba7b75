/*
 * Logging facade whose methods all have empty bodies, so every message and exception passed in is
 * discarded.
 */
package cn.zenrevik.open;

/**
 * No-op logger.
 */
public class KwLog {
    public static void e(String tag, Exception ex) {
    }

    public static void d(String tag, String msg) {
    }

    public static void i(String tag, String msg) {
    }

    public static void w(String tag, String msg) {
    }

    public static void e(String tag, String msg) {
    }

}
