/*
 * Reports the active network's connectivity as a small int, so that 0 can mean no connection.
 */
package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkChecker {
    /**
     * 0 when no network is connected, otherwise ConnectivityManager's type of the active network
     * plus one (TYPE_MOBILE is 0).
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // Adding one keeps 0 free: TYPE_MOBILE 0 becomes 1 and TYPE_WIFI 1 becomes 2.
        return info.getType() + 1;
    }
}
