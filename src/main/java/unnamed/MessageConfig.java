/*
 * Static message and battery settings, read once from the vendor feature file when the class
 * loads.
 */
package unnamed;

import com.samsung.android.feature.FloatingFeature;

/**
 * How the client's messages read on this device. The system info after an update result is one
 * setting under two names.
 */
public class MessageConfig {
    public static boolean showVersion = FloatingFeature.getInstance()
            .getEnableStatus("SEC_FLOATING_FEATURE_FOTA_SHOW_VERSION_IN_RESULT", false);
    /**
     * Copied once at class load, so a later change to showVersion does not carry over.
     */
    public static boolean appendSystemInfo = showVersion;
    /**
     * A percentage, compared by DeviceAdapter.batteryLifeCheck.
     */
    public static int minBatteryLevel = 20;
    public static boolean countrySelectionEnabled = FloatingFeature.getInstance()
            .getEnableStatus("SEC_FLOATING_FEATURE_FOTA_SUPPORT_COUNTRY_SELECTION", false);
}
