/*
 * Answers network questions against the application context, so callers need no Context of their
 * own.
 */
package unnamed;

import com.samsung.android.app.fotaclient.FotaApplication;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The application's view of the active network.
 */
public class ConnectivityHelper {

    public static boolean isCellularConnected() {
        return ConnectionStatus.isCellularConnected(FotaApplication.getAppContext());
    }

    /** The ConnectivityManager type of the active network, -1 when there is none. */
    public static int getNetworkType() {
        Context context = FotaApplication.getAppContext();
        ConnectivityManager cm = context == null ? null : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that is present but not connected also gives -1; connected Wi-Fi gives
        // ConnectivityManager.TYPE_WIFI.
        return info == null || !info.isConnected() ? -1 : info.getType();
    }
}
