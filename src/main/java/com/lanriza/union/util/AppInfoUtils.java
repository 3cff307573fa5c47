/*
 * Reads the app's own version name and version code from PackageManager.
 */
package com.lanriza.union.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppInfoUtils {

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 requests only the basic PackageInfo, which carries both version fields.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed.
            throw new IllegalStateException(e);
        }
    }

    public static String getVersionName(Context context) {
        return getPackageInfo(context).versionName;
    }

    /**
     * The version code as text; callers parse it with Integer.parseInt.
     */
    public static String getVersionCode(Context context) {
        // The int field is turned into text, so 12 becomes "12", which TokenActivity parses back
        // to compare with the server's code.
        return String.valueOf(getPackageInfo(context).versionCode);
    }
}
