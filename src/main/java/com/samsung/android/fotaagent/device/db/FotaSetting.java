/*
 * Opens the private preferences file fota_setting and reads or writes single keys in it, through
 * the static instance or the static helpers. Each call opens the file by name, so every class that
 * calls prefs shares the same values.
 */
package com.samsung.android.fotaagent.device.db;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The one store of the device's registration state: the fotaclient's DeviceStatus and
 * RegistrationDb and the agent's DevicePref read and write the same file.
 */
public class FotaSetting {
    public static final String PREF_NAME = "fota_setting";
    /** Base URL of the update server (registration and server time). */
    public static final String KEY_SERVER_URL = "server_url";
    public static final String KEY_REGISTERED = "registered";
    public static final String KEY_TERM_STATE = "term_state";
    /**
     * The next polling time in milliseconds since the epoch, as Polling stores it; 0 means none is
     * stored.
     */
    public static final String KEY_POLLING_TIME = "polling_time";

    public static FotaSetting instance = new FotaSetting();

    public static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public boolean isDeviceRegistered(Context context) {
        return prefs(context).getBoolean(KEY_REGISTERED, false);
    }

    public void setPollingTime(Context context, long time) {
        prefs(context).edit().putLong(KEY_POLLING_TIME, time).apply();
    }

    public long getPollingTime(Context context) {
        return prefs(context).getLong(KEY_POLLING_TIME, 0);
    }

    public String getServerUrl(Context context) {
        // Returns empty text when no URL is stored.
        return prefs(context).getString(KEY_SERVER_URL, "");
    }

    /** The fotaclient's register state (RegistrationDb). */
    public static void setTermState(Context context, int state) {
        // This uses commit, which writes synchronously, unlike the other setters here, which use
        // apply.
        prefs(context).edit().putInt(KEY_TERM_STATE, state).commit();
    }
}
