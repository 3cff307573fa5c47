/*
 * Sends debug and error messages to Logcat under one fixed tag, only while the static enabled flag
 * is true.
 */
package app.util;

import android.util.Log;

public class LogUtil {
    private static boolean enabled = true;
    private static String TAG = "--union--";

    public static void debug(String msg) {
        if (enabled) {
            Log.d(TAG, msg);
        }
    }
    public static void error(String msg) {
        if (enabled) {
            Log.e(TAG, msg);
        }
    }
}
