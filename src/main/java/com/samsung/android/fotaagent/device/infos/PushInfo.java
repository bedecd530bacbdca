/*
 * Holds the push type, push id and device id in one shared INSTANCE. All three stay null until
 * setPushInfo is called.
 */
package com.samsung.android.fotaagent.device.infos;

import android.content.Context;

import com.samsung.android.fotaagent.common.DeviceId;

public class PushInfo {
    public static final PushInfo INSTANCE = new PushInfo();
    private String deviceId;
    private String pushType;
    private String pushId;

    /**
     * The device id is read again on every call, so it holds the value from the time push info was
     * last set.
     */
    public void setPushInfo(Context context, String type, String id) {
        deviceId = DeviceId.readDeviceId(context);

        pushType = type;
        pushId = id;
    }

    @Override
    public String toString() {
        // Only the type and id are printed; the device id is left out.
        return "\npushType = " + pushType + "\npushId = " + pushId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getPushType() {
        return pushType;
    }

    public String getPushId() {
        return pushId;
    }
}
