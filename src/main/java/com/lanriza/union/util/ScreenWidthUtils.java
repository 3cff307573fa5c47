/*
 * Returns the screen width in pixels from the context's resource display metrics.
 */
package com.lanriza.union.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenWidthUtils {
    public static int getScreenWidth(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return displayMetrics.widthPixels;
    }
}
