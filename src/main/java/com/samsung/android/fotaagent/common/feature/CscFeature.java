/*
 * Answers feature questions by reading keys from the vendor FloatingFeature store on every call.
 * Each key is the prefix followed by the feature name and, for per-SIM features, a slot suffix.
 */
package com.samsung.android.fotaagent.common.feature;

/**
 * The agent's view of the operator (CSC) configuration, kept with the device's vendor features.
 * Per-SIM values carry the slot in their key ("..._SLOT1").
 */
public class CscFeature {
    private static final String PREFIX = "CscFeature_SyncML_";

    public static boolean needToRemoveWifiAutoDownloadMenu() {
        return enabled("RemoveWifiAutoDownloadMenu");
    }

    public static boolean isDefaultWifiAutoDownloadEnabled() {
        return enabled("DefaultWifiAutoDownload");
    }

    public static boolean isKiesSupported() {
        return enabled("SupportKies");
    }

    public static boolean isShowVersionNameAfterUpdate() {
        return enabled("ShowVersionNameAfterUpdate");
    }

    public static boolean isWifiOnlyForDlByCsc(int slotId) {
        return enabled("WifiOnlyForDownload" + slot(slotId));
    }

    /**
     * The APN type the DM traffic must use; empty when the operator names none.
     */
    public static String getConfigApnType(int slotId) {
        return com.samsung.android.feature.FloatingFeature.getInstance().getString(PREFIX + "ConfigApnType" + slot(slotId));
    }

    /**
     * Slot 0 and negative slots add nothing, and slot 1 adds "_SLOT2". For example,
     * isWifiOnlyForDlByCsc(1) reads CscFeature_SyncML_WifiOnlyForDownload_SLOT2.
     */
    private static String slot(int slotId) {
        return slotId > 0 ? "_SLOT" + (slotId + 1) : "";
    }

    /**
     * false is passed as the fallback for a key the store lacks.
     */
    private static boolean enabled(String name) {
        return com.samsung.android.feature.FloatingFeature.getInstance().getEnableStatus(PREFIX + name, false);
    }
}
