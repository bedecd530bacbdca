/*
 * Keeps the registration data (device info, country code, register state, retry count) in
 * FotaSetting's preferences. It shares the status key with DeviceStatus, so a saved registration
 * also reads as registered there.
 */
package com.samsung.android.app.fotaclient.db;

import android.content.Context;

import com.samsung.android.fotaagent.device.db.FotaSetting;

/** The stored registration, in the agent's FotaSetting store. */
public class RegistrationDb {
    private static final String KEY_DEVICE_INFO = "device_info";
    private static final String KEY_COUNTRY_CODE = "country_code";
    /** Failed attempts since the last registration (RetryScheduler). */
    public static final String KEY_RETRY_COUNT = "retry_count";

    public static final RegistrationDb INSTANCE = new RegistrationDb();
    public static final RegistrationDb instance = INSTANCE;

    /**
     * Stores what was registered and marks the device registered; false when the store fails.
     */
    public boolean saveRegistration(Context context, String deviceInfo) {
        // One editor and one commit apply all four changes together, so the flag, the status and
        // the cleared retry count never get out of step.
        return FotaSetting.prefs(context).edit()
                .putString(KEY_DEVICE_INFO, deviceInfo)
                .putBoolean(FotaSetting.KEY_REGISTERED, true)
                .putInt(DeviceStatus.KEY_STATUS, DeviceStatus.STATUS_REGISTERED)
                .remove(KEY_RETRY_COUNT)
                .commit();
    }

    public void setRegistered(Context context, boolean registered) {
        // Changes only the flag and leaves the stored status as it is;
        // DeviceStatus.isDeviceRegistered needs both.
        FotaSetting.prefs(context).edit().putBoolean(FotaSetting.KEY_REGISTERED, registered).commit();
    }

    public void setRegisterState(Context context, int state) {
        FotaSetting.setTermState(context, state);
    }

    public int getRegisterState(Context context) {
        // Returns 0 when never set, the same as AutoTestRegistrar.STATE_IDLE.
        return FotaSetting.prefs(context).getInt(FotaSetting.KEY_TERM_STATE, 0);
    }

    public void setCountryCode(Context context, String countryCode) {
        FotaSetting.prefs(context).edit().putString(KEY_COUNTRY_CODE, countryCode).commit();
    }

    public String getCountryCode(Context context) {
        // Empty when no country code was stored.
        return FotaSetting.prefs(context).getString(KEY_COUNTRY_CODE, "");
    }
}
