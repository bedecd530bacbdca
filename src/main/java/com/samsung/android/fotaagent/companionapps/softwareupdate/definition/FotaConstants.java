/*
 * Holds the message path and capability name used to reach the companion side.
 */
package com.samsung.android.fotaagent.companionapps.softwareupdate.definition;

public interface FotaConstants {
    String FOTA_COMPANION_PATH = "/wfota";

    String FOTA_COMPANION_CAPABILITY = "wearable_fota_agent_capability";
}
