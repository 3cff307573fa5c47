/*
 * Returns the top activity as tracked by the application context holder.
 */
package com.lanriza.union.util;

import android.app.Activity;

public final class TopActivityUtils {
    public static Activity getTopActivity() {
        return AppContextHolder.getInstance().getTopActivity();
    }
}
