/*
 * Static checks that a download depends on: connectivity, Wi-Fi, roaming and the stored Wi-Fi-only
 * settings. The connectivity checks go through ConnectionStatus, and the policy values come from
 * XDB and DeviceFeatures. The running firmware version is the build display string.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.samsung.android.app.fotaclient.FotaApplication;
import com.samsung.android.app.syncmldm.XDMService;
import com.samsung.android.app.syncmldm.db.file.XDB;

/**
 * The network conditions a download depends on, and the running firmware version.
 */
public class NetworkState {

    public static boolean isConnected() {
        return ConnectionStatus.isConnected(FotaApplication.getAppContext());
    }

    public static boolean isWifiConnected() {
        return ConnectionStatus.isWifiConnected(FotaApplication.getAppContext());
    }

    public static boolean isRoaming() {
        TelephonyManager tm = (TelephonyManager) FotaApplication.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null && tm.isNetworkRoaming();
    }

    /** Roaming is allowed on Wi-Fi, or when the roaming setting allows it. */
    public static boolean isRoamingAllowed() {
        // Example: on mobile data while roaming, the download is allowed only when the stored
        // roaming value is 1. Without roaming, or on Wi-Fi, it is always allowed.
        return !isRoaming() || isWifiConnected() || XDMService.getRoamingValue(FotaApplication.getAppContext()) == 1;
    }

    public static boolean isWifiDownloadOnly() {
        // True when either the stored Wi-Fi-only download flag is set or the network policy value
        // is 1.
        return XDB.isWifiOnlyDownload() || XDB.getNetworkPolicy() == 1;
    }

    public static boolean isWifiOnlyFlag() {
        // True when the device has no telephony, as set by DeviceFeatures.initialize, or when XDB
        // stores the Wi-Fi-only flag.
        return DeviceFeatures.wifiOnlyFlag || XDB.isWifiOnly();
    }

    public static String getFirmwareVersion() {
        return Build.DISPLAY;
    }

    public static String getCurrentVersion() {
        return getFirmwareVersion();
    }
}
