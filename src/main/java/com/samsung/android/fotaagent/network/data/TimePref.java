/*
 * Stores the difference between the server's clock and the device's clock in seconds, plus a flag
 * that tells a zero offset apart from no offset. setServerTime records both, getServerTime adds
 * the offset to the current device time, and resetServerTime removes both.
 */
package com.samsung.android.fotaagent.network.data;

import android.content.Context;

import com.samsung.android.fotaagent.device.db.FotaSetting;

/**
 * The server's clock, kept as its offset from the device clock so it stays right as time passes.
 */
public class TimePref {
    private static final String KEY_SERVER_TIME_OFFSET = "server_time_offset";
    private static final String KEY_SERVER_TIME_SET = "server_time_set";

    public static TimePref instance = new TimePref();

    /**
     * The server's time in seconds, 0 while it is unknown.
     */
    public long getServerTime(Context context) {
        if (!FotaSetting.prefs(context).getBoolean(KEY_SERVER_TIME_SET, false)) {
            return 0;
        }
        // Example: a set with server time 1000 while the device reads 990 stores offset 10; when
        // the device later reads 1050, this returns 1060.
        return System.currentTimeMillis() / 1000 + FotaSetting.prefs(context).getLong(KEY_SERVER_TIME_OFFSET, 0);
    }

    public void setServerTime(Context context, long serverSeconds) {
        FotaSetting.prefs(context).edit()
                .putLong(KEY_SERVER_TIME_OFFSET, serverSeconds - System.currentTimeMillis() / 1000)
                .putBoolean(KEY_SERVER_TIME_SET, true).commit();
    }

    public void resetServerTime(Context context) {
        FotaSetting.prefs(context).edit().remove(KEY_SERVER_TIME_OFFSET).remove(KEY_SERVER_TIME_SET).commit();
    }
}
