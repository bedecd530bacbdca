/*
 * Reports the data network type through the app-wide context, so callers need no context of their
 * own.
 */
package unnamed;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.samsung.android.app.fotaclient.FotaApplication;

/**
 * The radio technology of the data connection.
 */
public class RadioInfo {

    /** A TelephonyManager NETWORK_TYPE_* value, NETWORK_TYPE_UNKNOWN without telephony. */
    @SuppressWarnings("deprecation")
    public static int getNetworkType() {
        TelephonyManager tm = (TelephonyManager) FotaApplication.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
        // Without a telephony service the result is NETWORK_TYPE_UNKNOWN, which is 0.
        return tm == null ? TelephonyManager.NETWORK_TYPE_UNKNOWN : tm.getNetworkType();
    }
}
