/*
 * Static feature flags and string-resource ids that the rest of the client reads directly.
 * initialize sets the Wi-Fi-only flags from the telephony system feature and swaps the
 * network-error and start-confirm texts to match. Until it runs, those fields hold the mobile
 * defaults. Other answers come live on each call, from the vendor feature file, system properties,
 * the SIM state, the provisioning setting or the screen configuration. memoryFullSize is written
 * by DownloadProgressStore.checkDownloadMemory.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.SystemProperties;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.samsung.android.app.fotaclient.FotaApplication;
import com.samsung.android.feature.FloatingFeature;
import com.wssyncmldm.R;

/**
 * What kind of device this is, from its configuration.
 * The device's features as the DM client needs them: from the platform (telephony, SIM,
 * provisioning), the vendor feature file and the customer (CSC) settings, with the texts that
 * fit a Wi-Fi-only or a mobile device.
 */
public class DeviceFeatures {
    /**
     * The three Wi-Fi flags always get the same value in initialize; wifiOnlyFlag is also read by
     * NetworkState.isWifiOnlyFlag.
     */
    public static boolean wifiOnly = false;
    public static boolean wifiOnlyModel = false;
    public static boolean wifiOnlyFlag = false;
    public static boolean cscUpdateDone = false;
    public static boolean cscUpdatePending = false;

    public static String rebootDirPath = "/efs/auto_reboot";
    public static String rebootFilePath = "/efs/auto_reboot/auto_reboot";
    public static String rebootDirCommand = "chmod 775 /efs/auto_reboot";

    /**
     * Package-private so that DownloadProgressStore can store the shortfall in megabytes; it stays
     * 0 until a memory check falls short.
     */
    static int memoryFullSize = 0;

    /**
     * These ids are only defaults; initialize overwrites RESID_NETWORK_ERROR, startConfirmMessage
     * and startConfirmServerInitMessage.
     */
    public static int RESID_NETWORK_ERROR = R.string.STR_NETWORK_FAIL;
    public static int RESID_SERVER_ERROR = R.string.STR_DM_SERVER_ERROR;
    public static int RESID_MEMORY_FULL_WITH_SIZE = R.string.STR_COMMON_MEMORY_FULL_WITH_SIZE;
    public static int RESID_MODIFIED_DEVICE_NOTICE = R.string.STR_MODIFIED_DEVICE_NOTICE;

    public static int wifiSettingsButton = R.string.STR_BTN_WIFI_SETTINGS;
    public static int retryConfirmMobileMessage = R.string.STR_FOTA_DOWNLOAD_FAIL_RETRY_CONFIRM;
    public static int retryConfirmWifiMessage = R.string.STR_FOTA_DOWNLOAD_FAIL_RETRY_CONFIRM_WIFI_ONLY;
    public static int wifiDisconnectedNoDataMessage = R.string.STR_FOTA_DOWNLOAD_FAIL_WIFI_DISCONNECTED_NO_DATA;
    public static int wifiDisconnectedMobileMessage = R.string.STR_FOTA_DOWNLOAD_FAIL_WIFI_DISCONNECTED;
    public static int wifiDisconnectedWifiDeviceMessage = R.string.STR_FOTA_DOWNLOAD_FAIL_WIFI_DISCONNECTED_WIFIDEVICE;
    public static int startConfirmServerInitMessage = R.string.STR_DM_START_CONFIRM_SERVER_OR_DEVICE_INIT;
    public static int startConfirmMessage = R.string.STR_DM_START_CONFIRM;
    public static int networkFailWifiDeviceMessage = R.string.STR_NETWORK_FAIL_WIFIDEVICE;
    public static int networkFailMobileMessage = R.string.STR_NETWORK_FAIL_MOBILE;
    public static int networkFailMessage = R.string.STR_NETWORK_FAIL;
    public static int wifiSettingTitleRes = R.string.STR_WIFI_SETTING_TITLE;
    public static int wifiSettingDetailRes = R.string.STR_WIFI_SETTING_DETAIL;
    public static int autoInstallConfirmRes = R.string.STR_FOTA_AUTO_INSTALL_DOWNLOAD_CONFIRM;
    public static int downloadConfirmRes = R.string.STR_FOTA_DOWNLOAD_CONFIRM;
    public static int m_ConfirmationFormat = R.string.STR_FOTA_AUTO_INSTALL_COUNTDOWN;
    public static int autoUpdateCountdownStringId = R.string.STR_FOTA_AUTO_UPDATE_COUNTDOWN;
    public static int forceInstallCountdownStringId = R.string.STR_FOTA_FORCE_INSTALL_COUNTDOWN;
    public static int postponeLeftOneStringId = R.string.STR_FOTA_POSTPONE_LEFT_ONE;
    public static int postponeLeftCountStringId = R.string.STR_FOTA_POSTPONE_LEFT_COUNT;

    private static Context context() {
        return FotaApplication.getAppContext();
    }

    private static boolean feature(String key) {
        // A key absent from the feature file reads as false.
        return FloatingFeature.getInstance().getEnableStatus(key, false);
    }

    /** A device without telephony is Wi-Fi only and gets the Wi-Fi device texts. */
    public static void initialize() {
        // Needs the application context. A device without the telephony system feature is treated
        // as Wi-Fi only.
        wifiOnly = !context().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
        wifiOnlyModel = wifiOnly;
        wifiOnlyFlag = wifiOnly;
        // Each text is chosen per device type: a Wi-Fi-only device gets the WIFIDEVICE variant,
        // any other device keeps the mobile text.
        RESID_NETWORK_ERROR = wifiOnly ? R.string.STR_NETWORK_FAIL_WIFIDEVICE : R.string.STR_NETWORK_FAIL;
        startConfirmMessage = wifiOnly ? R.string.STR_DM_START_CONFIRM_OSP_WIFIDEVICE : R.string.STR_DM_START_CONFIRM;
        startConfirmServerInitMessage = wifiOnly ? R.string.STR_DM_START_CONFIRM_SERVER_OR_DEVICE_INIT_OSP_WIFIDEVICE
                : R.string.STR_DM_START_CONFIRM_SERVER_OR_DEVICE_INIT;
    }

    /** The customer settings changed: the features are read again. */
    public static void initCsc() {
        // Reads everything again exactly as at start-up, with no extra CSC-specific work.
        initialize();
    }

    public static boolean isWifiOnlyModel() {
        return wifiOnlyModel;
    }

    public static boolean isWifiOnlyDevice() {
        return wifiOnly;
    }

    public static boolean isMobileNetworkSupported() {
        return !wifiOnly;
    }

    public static boolean isNoSimDevice() {
        TelephonyManager tm = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
        // A missing telephony service counts as having no SIM, as does an absent SIM.
        return tm == null || tm.getSimState() == TelephonyManager.SIM_STATE_ABSENT;
    }

    /** The device is still in its setup wizard. */
    public static boolean isProvisioning() {
        // A missing setting reads as 1, that is, provisioned, so only an explicit 0 means setup is
        // unfinished.
        return Settings.Global.getInt(context().getContentResolver(), Settings.Global.DEVICE_PROVISIONED, 1) == 0;
    }

    public static boolean isCscFeatureEnabled() {
        // Gives the same answer as isProvisioning.
        return isProvisioning();
    }

    public static boolean isWifiFeatureEnabled() {
        return feature("SEC_FLOATING_FEATURE_FOTA_SUPPORT_WIFI_ONLY_DOWNLOAD");
    }

    public static boolean isWifiAvailableOnly() {
        // True when either the vendor feature asks for Wi-Fi-only downloads or the device has no
        // telephony at all.
        return isWifiFeatureEnabled() || wifiOnly;
    }

    public static boolean isIdleAlwaysFeature() {
        return feature("SEC_FLOATING_FEATURE_FOTA_IDLE_ALWAYS");
    }

    public static boolean isIdleAlwaysProperty() {
        // Only the exact string "true" counts; an unset property or any other value gives false.
        return "true".equals(SystemProperties.get("ro.fota.idle_always"));
    }

    public static boolean isKiesDisabled() {
        return feature("SEC_FLOATING_FEATURE_FOTA_DISABLE_KIES");
    }

    /** Home and recents keys stay usable on the confirm screens. */
    public static boolean isHardKeyAllowed() {
        return feature("SEC_FLOATING_FEATURE_FOTA_ALLOW_HARD_KEY");
    }

    public static boolean isKeyBlockDisabled() {
        // Both this and isFeatureSupported give the answer of isHardKeyAllowed.
        return isHardKeyAllowed();
    }

    public static boolean isFeatureSupported() {
        return isHardKeyAllowed();
    }

    public static boolean isWifiDetailHidden() {
        // Follows the flag from the last initialize, so it is false before the first call.
        return wifiOnly;
    }

    public static boolean isRoamingCheckEnabled() {
        return !wifiOnly;
    }

    public static boolean isAutoDownloadSupported() {
        return feature("SEC_FLOATING_FEATURE_FOTA_SUPPORT_AUTO_DOWNLOAD");
    }

    /** Megabytes missing for the package at the last memory check. */
    public static int getMemoryFullSize() {
        // The value is rounded up to whole megabytes by checkDownloadMemory and is not cleared
        // when a later check succeeds.
        return memoryFullSize;
    }

    /** A large (tablet) screen: at least 600dp on its shortest side. */
    public static boolean isTablet() {
        // Without an application context the device is not treated as a tablet. Otherwise a phone
        // at 360dp gives false and a tablet at 800dp gives true.
        if (FotaApplication.getAppContext() == null) {
            return false;
        }
        Configuration config = FotaApplication.getAppContext().getResources().getConfiguration();
        return config.smallestScreenWidthDp >= 600;
    }
}
