/*
 * Writes error messages to the Android log under a fixed tag while the enabled flag is true.
 */
package com.lanriza.union.util;

import android.util.Log;

public class LogUtils {

    private static boolean enabled = true;
    private static String TAG = "--union--";

    public static void error(String message) {
        if (enabled) {
            Log.e(TAG, message);
        }
    }

}
