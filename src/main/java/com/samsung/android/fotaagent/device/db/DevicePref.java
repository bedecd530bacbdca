/*
 * Keeps the registration start time and the registered flag in the shared FotaSetting preferences,
 * reached through the static instance.
 */
package com.samsung.android.fotaagent.device.db;

import android.content.Context;

public class DevicePref {
    private static final String KEY_REGISTRATION_INIT_TIME = "registration_init_time";

    public static DevicePref instance = new DevicePref();

    public void setRegistrationInitTime(Context context, long time) {
        FotaSetting.prefs(context).edit().putLong(KEY_REGISTRATION_INIT_TIME, time).apply();
    }

    public long getRegistrationInitTime(Context context) {
        // Returns 0 when no start time has been stored.
        return FotaSetting.prefs(context).getLong(KEY_REGISTRATION_INIT_TIME, 0);
    }

    public void setDeviceRegistered(Context context) {
        // Only sets the flag; RegisteredDeviceRepository.clear resets it.
        FotaSetting.prefs(context).edit().putBoolean(FotaSetting.KEY_REGISTERED, true).apply();
    }
}
