/*
 * Answers static questions about the client's situation, each in a line or two. The carrier checks
 * compare the ro.csc.sales_code system property with fixed codes. The Wi-Fi and update checks read
 * stored values from XDB. The rest ask DeviceFeatures, XDMService, NetworkState or platform
 * services. Many methods are plain aliases of another, and nothing is cached, so each call reads
 * the current value.
 */
package unnamed;

import android.content.Context;
import android.os.BatteryManager;
import android.os.SystemProperties;
import android.telephony.TelephonyManager;

import com.samsung.android.app.fotaclient.FotaApplication;
import com.samsung.android.app.syncmldm.XDMService;
import com.samsung.android.app.syncmldm.db.file.XDB;

import java.io.File;

/**
 * The client's situation: its carrier (the device's sales code), its Wi-Fi-only rules and where
 * the update stands.
 */
public class ClientState {

    static String salesCode() {
        // When the property is unset, the default comes back, and it equals none of the codes
        // tested below, so every carrier check is false.
        return SystemProperties.get("ro.csc.sales_code", "");
    }

    private static boolean salesCodeIn(String... codes) {
        String code = salesCode();
        for (String c : codes) {
            // The comparison is exact and case-sensitive: with sales code "LRA", isUscAffiliate is
            // true and isUsc is false.
            if (c.equals(code)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isDcm() {
        return salesCodeIn("DCM");
    }

    public static boolean isKdi() {
        return salesCodeIn("KDI");
    }

    public static boolean isUsc() {
        return salesCodeIn("USC");
    }

    public static boolean isUscAffiliate() {
        return salesCodeIn("ACG", "LRA");
    }

    public static boolean isUscPrepaid() {
        return salesCodeIn("USP");
    }

    public static boolean isUscRegional() {
        return salesCodeIn("CCT", "CHR");
    }

    public static boolean isUscPartner() {
        return salesCodeIn("ATN", "NTL");
    }

    public static boolean isUscMvno() {
        return salesCodeIn("XAR");
    }

    public static boolean isTmo() {
        return salesCodeIn("TMB");
    }

    public static boolean isTmobileCarrier() {
        return isTmo();
    }

    public static boolean isMetroPcsCarrier() {
        return salesCodeIn("MTR");
    }

    public static boolean isTmoFamily() {
        // The family covers the three codes TMB, MTR and TMK, while isTmo alone matches TMB only.
        return isTmo() || isMetroPcsCarrier() || salesCodeIn("TMK");
    }

    public static boolean isTmoModel() {
        return isTmoFamily();
    }

    public static boolean useTmoConfirmText() {
        return isTmo();
    }

    public static boolean isSimpleConfirmCarrier() {
        return isTmoFamily();
    }

    public static boolean isDataFreeModel() {
        return salesCodeIn("SPR", "BST", "VMU");
    }

    /** Operator or region rules keep the download on Wi-Fi. */
    public static boolean isWifiOnlyCarrier() {
        // Only policy value 1 counts; any other value reads as false.
        return XDB.getNetworkPolicy() == 1;
    }

    public static boolean isWifiOnlyOperator() {
        return isWifiOnlyCarrier();
    }

    public static boolean isWifiOnlyRegion() {
        return XDB.isWifiOnly();
    }

    public static boolean isWifiOnlyCountry() {
        return isWifiOnlyRegion();
    }

    public static boolean isWifiOnlyModel() {
        return DeviceFeatures.isWifiOnlyModel();
    }

    public static boolean isWifiOnlyDevice() {
        return DeviceFeatures.isWifiOnlyDevice();
    }

    /** The charge warning is not needed while the device charges. */
    public static boolean isChargeWarningHidden() {
        BatteryManager bm = (BatteryManager) FotaApplication.getAppContext().getSystemService(Context.BATTERY_SERVICE);
        // A missing BatteryManager reads as not charging, so the warning stays shown.
        return bm != null && bm.isCharging();
    }

    public static boolean isIccLockSupported() {
        TelephonyManager tm = (TelephonyManager) FotaApplication.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
        // A missing TelephonyManager gives false.
        return tm != null && tm.hasIccCard();
    }

    /** A forced update says "Update" rather than "Install". */
    public static boolean isUpdateMode() {
        return XDB.getUpdateType() == 1;
    }

    /** The package is ready to install (50) or its install was postponed (220). */
    public static boolean isInstallPending() {
        int status = XDB.getFumoStatus();
        return status == 50 || status == 220;
    }

    public static boolean isClientReady() {
        return isInstallPending();
    }

    /** The user asked for the check over Wi-Fi. */
    public static boolean isWifiPull() {
        int type = XDB.getInitiatedType();
        // Both parts are needed: an initiated type of 1 or 3 and a Wi-Fi link at the moment of the
        // call. Type 1 alone, on mobile data, gives false.
        return (type == 1 || type == 3) && NetworkState.isWifiConnected();
    }

    public static boolean isDownloadPostponed() {
        int mode = XDB.getPostponeMode();
        // Postpone modes 1 and 7 count as postponed; every other mode does not.
        return mode == 1 || mode == 7;
    }

    public static boolean isDownloadPending() {
        return XDB.isDownloadPending();
    }

    public static boolean isDownloadStarted() {
        return DownloadProgressStore.isDownloading();
    }

    public static boolean isWifiDownloadActive() {
        // Any non-zero wait mode counts as active.
        return XDMService.getWaitWifiConnectMode() != 0;
    }

    /** A call or a DM session keeps the device busy. */
    public static boolean isBusy() {
        // Busy when the call state is anything but idle, or when a DM session runs; either one is
        // enough.
        return !TelephonyManager.EXTRA_STATE_IDLE.equals(XDMService.getCallStateName()) || ClientRunState.getRunState() != 0;
    }

    public static boolean isRunning() {
        return XDMService.serviceRunning;
    }

    /** The reboot marker's partition takes writes. */
    public static boolean isWriteEnabled() {
        File dir = new File(DeviceFeatures.rebootDirPath);
        File parent = dir.getParentFile();
        // Checks the reboot directory, and, when that can't be written (for example because it
        // doesn't exist yet), whether its parent can. A path with no parent counts only itself.
        return dir.canWrite() || (parent != null && parent.canWrite());
    }
}
