/*
 * Forwards messages to Android's Log at error level.
 */
package cn.zenrevik.open;

import android.util.Log;

public class LogUtil {

    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
    }
}
