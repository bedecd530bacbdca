/*
 * Reads the unpack flag from the vendor FloatingFeature store each time it is asked, passing false
 * as the fallback.
 */
package com.samsung.android.fotaagent.common.feature;

/** The agent's view of the vendor floating features. */
public class FloatingFeature {
    private static final String KEY_UNPACK = "SEC_FLOATING_FEATURE_COMMON_SUPPORT_UNPACK";

    /**
     * An unpack (factory/demo) device takes no polling.
     */
    public static boolean isUnpackDevice() {
        return com.samsung.android.feature.FloatingFeature.getInstance().getEnableStatus(KEY_UNPACK, false);
    }
}
