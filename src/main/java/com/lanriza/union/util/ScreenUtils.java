/*
 * Screen helpers: one reads the physical screen width in pixels, the other makes an activity's
 * window full screen.
 */
package com.lanriza.union.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.WindowManager;

public final class ScreenUtils {
    public static int getRealScreenWidth() {
        WindowManager windowManager = (WindowManager) AppContextHolder.getContext().getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return AppContextHolder.getContext().getResources().getDisplayMetrics().widthPixels;
        }
        Point point = new Point();
        // From API 17, getRealSize includes areas such as the navigation bar; earlier versions
        // report only the app-usable size.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            windowManager.getDefaultDisplay().getRealSize(point);
        } else {
            windowManager.getDefaultDisplay().getSize(point);
        }
        return point.x;
    }

    public static void setFullScreen(@NonNull final Activity activity) {
        // FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen decor, and FLAG_FULLSCREEN
        // hides the status bar.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

}
