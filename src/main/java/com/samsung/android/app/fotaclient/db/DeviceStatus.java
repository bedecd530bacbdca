/*
 * Reads and writes the device's registration status, agreed terms version, test polling flag and
 * update time in the shared preferences that FotaSetting.prefs returns. Registration counts only
 * when FotaSetting's own flag is set and the stored status is neither invalid nor re-register.
 * Every write uses commit, so the value is on disk before the method returns.
 */
package com.samsung.android.app.fotaclient.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.samsung.android.fotaagent.device.db.FotaSetting;

/**
 * The device's registration status, in the agent's FotaSetting store. One object under the
 * names its callers use (INSTANCE, instance, dmSettings).
 */
public class DeviceStatus {
    public static final int STATUS_NONE = 0;
    public static final int STATUS_REGISTERED = 1;
    public static final int STATUS_RETRY = 2;
    public static final int STATUS_INVALID = 4;
    public static final int STATUS_REREGISTER = 5;

    static final String KEY_STATUS = "device_status";
    private static final String KEY_DISCLAIMER_VERSION = "disclaimer_version";
    private static final String KEY_TEST_POLLING_MODE = "test_polling_mode";
    private static final String KEY_UPDATE_TIME = "update_time";

    public static final DeviceStatus INSTANCE = new DeviceStatus();
    public static final DeviceStatus instance = INSTANCE;
    public static final DeviceStatus dmSettings = INSTANCE;

    private static SharedPreferences prefs(Context context) {
        return FotaSetting.prefs(context);
    }

    public static void setStatus(Context context, int status) {
        prefs(context).edit().putInt(KEY_STATUS, status).commit();
    }

    public static int getStatus(Context context) {
        // Defaults to STATUS_NONE (0) when no status was ever written.
        return prefs(context).getInt(KEY_STATUS, STATUS_NONE);
    }

    /**
     * An invalid device, or one the MDM asks to register again, counts as not registered.
     */
    public boolean isDeviceRegistered(Context context) {
        int status = getStatus(context);
        // Example: with FotaSetting's flag set and status 5 this is false; with status 0, 1 or 2
        // it follows the flag.
        return FotaSetting.instance.isDeviceRegistered(context) && status != STATUS_INVALID
                && status != STATUS_REREGISTER;
    }

    /** The terms are asked until a disclaimer version has been agreed. */
    public boolean isDisclaimerRequired(Context context) {
        return prefs(context).getString(KEY_DISCLAIMER_VERSION, "").isEmpty();
    }

    public void setDisclaimerVersion(Context context, String version) {
        // A null version is stored as empty, which makes isDisclaimerRequired true again.
        prefs(context).edit().putString(KEY_DISCLAIMER_VERSION, version == null ? "" : version).commit();
    }

    public boolean isTestPollingMode(Context context) {
        return prefs(context).getBoolean(KEY_TEST_POLLING_MODE, false);
    }

    /** The server said the device is invalid: asking again won't help. */
    public boolean shouldRetry(Context context) {
        // True for every status except 4, including a status that was never written.
        return getStatus(context) != STATUS_INVALID;
    }

    public void setUpdateTime(Context context, long time) {
        prefs(context).edit().putLong(KEY_UPDATE_TIME, time).commit();
    }
}
