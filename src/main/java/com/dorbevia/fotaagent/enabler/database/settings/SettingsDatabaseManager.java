/*
 * Reads and writes two enabler keys in Settings.System through the caller's content resolver. The
 * bearer status falls back to 0 when the key is unset.
 */
package com.dorbevia.fotaagent.enabler.database.settings;

import android.content.Context;
import android.provider.Settings;

/**
 * The enabler's values in the system settings, shared with the settings screen.
 */
public class SettingsDatabaseManager {
    private static final String LAST_CHECKED_DATE = "fota_last_checked_date";
    private static final String FOTA_BEARER_STATUS = "fota_bearer_status";

    /**
     * Stored as a long, so any reader of this key must use getLong.
     */
    public static void setLastCheckedDate(Context context, long checkedDate) {
        Settings.System.putLong(context.getContentResolver(), LAST_CHECKED_DATE, checkedDate);
    }

    public static int getFotaBearerStatus(Context context) {
        return Settings.System.getInt(context.getContentResolver(), FOTA_BEARER_STATUS, 0);
    }
}
