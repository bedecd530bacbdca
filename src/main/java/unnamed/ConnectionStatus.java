/*
 * Each check fetches the active NetworkInfo from ConnectivityManager and tests it. A null context,
 * a missing service or no active network all read as not connected.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The device's active network, from ConnectivityManager.
 */
public class ConnectionStatus {

    private static NetworkInfo active(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = active(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = active(context);
        // The type tests apply only to a connected network, so a Wi-Fi network that is still
        // connecting counts for none of them.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** Any connected network other than Wi-Fi. */
    public static boolean isMobileConnected(Context context) {
        NetworkInfo info = active(context);
        // An Ethernet link is true here but false for isCellularConnected, which accepts only
        // TYPE_MOBILE.
        return info != null && info.isConnected() && info.getType() != ConnectivityManager.TYPE_WIFI;
    }

    /** A connected cellular (mobile radio) network. */
    public static boolean isCellularConnected(Context context) {
        NetworkInfo info = active(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }
}
