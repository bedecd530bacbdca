/*
 * Reads ANDROID_ID from the secure settings through the context's content resolver and turns a
 * missing value into an empty string.
 */
package com.samsung.android.fotaagent.common;

import android.content.Context;
import android.provider.Settings;

public class DeviceId {

    /**
     * The id the update server knows the device by; empty when the system has none.
     */
    public static String readDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
