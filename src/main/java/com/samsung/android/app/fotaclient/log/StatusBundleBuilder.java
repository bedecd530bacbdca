/*
 * Collects the registration client's stored values into a new Bundle on each build call; nothing
 * is cached between calls.
 */
package com.samsung.android.app.fotaclient.log;

import android.content.Context;
import android.os.Bundle;

import com.samsung.android.app.fotaclient.db.DeviceStatus;
import com.samsung.android.app.fotaclient.db.RegistrationDb;

/** The registration client's state, for the log provider's report. */
public class StatusBundleBuilder {
    private final Context context;

    public StatusBundleBuilder(Context context) {
        this.context = context;
    }

    public Bundle build() {
        Bundle b = new Bundle();
        // "registered" combines FotaSetting's flag with the status, so it can be false while
        // "deviceStatus" is 1.
        b.putBoolean("registered", DeviceStatus.INSTANCE.isDeviceRegistered(context));
        b.putInt("deviceStatus", DeviceStatus.getStatus(context));
        b.putInt("registerState", RegistrationDb.INSTANCE.getRegisterState(context));
        b.putString("countryCode", RegistrationDb.INSTANCE.getCountryCode(context));
        b.putBoolean("testPollingMode", DeviceStatus.INSTANCE.isTestPollingMode(context));
        return b;
    }
}
