/*
 * Returns Build.SERIAL read by reflection, falling back to Settings.Secure ANDROID_ID when that
 * value is empty or the reflective read throws.
 */
package app.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

public class DeviceSerial {
    public static String getDeviceSerial(Context context) {
        String serial = null;
        try {
            // Through reflection, a missing or inaccessible field becomes an exception handled by
            // the same ANDROID_ID fallback.
            serial = (String) Build.class.getField("SERIAL").get(null);
            // Fall back to ANDROID_ID when the serial is blank, otherwise return it
            if (TextUtils.isEmpty(serial)) {
                serial = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                return serial;
            }
        } catch (Exception e) {
            serial = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return serial;


    }
}
