/*
 * Stores and clears the registered device's id, model, operator and corp id in the shared
 * FotaSetting preferences, under the keys below.
 */
package com.samsung.android.fotaagent.data.repository;

import android.content.Context;

import com.samsung.android.fotaagent.device.db.FotaSetting;

/**
 * The device as the update server registered it, kept with the registration state.
 */
public class RegisteredDeviceRepository {
    private static final String KEY_DEVICE_ID = "registered_device_id";
    private static final String KEY_MODEL = "registered_model";
    private static final String KEY_OPERATOR = "registered_operator";
    private static final String KEY_CORP_ID = "registered_corp_id";

    private final Context context;

    public RegisteredDeviceRepository(Context context) {
        this.context = context;
    }

    public void save(String deviceId, String model, String operator, String corpId) {
        // All four values are written in one edit and applied in the background. The registered
        // flag is not touched here; DevicePref.setDeviceRegistered sets it.
        FotaSetting.prefs(context).edit()
                .putString(KEY_DEVICE_ID, deviceId)
                .putString(KEY_MODEL, model)
                .putString(KEY_OPERATOR, operator)
                .putString(KEY_CORP_ID, corpId)
                .apply();
    }

    /** Forgets the record and the registration with it. */
    public void clear() {
        // The four values and the registered flag change together in one edit.
        FotaSetting.prefs(context).edit()
                .remove(KEY_DEVICE_ID)
                .remove(KEY_MODEL)
                .remove(KEY_OPERATOR)
                .remove(KEY_CORP_ID)
                .putBoolean(FotaSetting.KEY_REGISTERED, false)
                .apply();
    }
}
