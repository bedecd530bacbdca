/*
 * Forwards each level method to AppLog with the matching android.util.Log priority; H and V both
 * write at VERBOSE. Each OnOff method flips an AppLog flag by key, so a call inverts the current
 * setting rather than setting it to a fixed value.
 */
package com.dorbevia.adapter.logmanager;

import android.util.Log;

import com.samsung.android.app.fotaclient.log.AppLog;

/** The enabler's name for the app's log; H lines are the heavy ones, kept at verbose. */
public class IDMDebug {
    public static void I(String m) { AppLog.write(Log.INFO, m); }
    public static void D(String m) { AppLog.write(Log.DEBUG, m); }
    public static void W(String m) { AppLog.write(Log.WARN, m); }
    public static void E(String m) { AppLog.write(Log.ERROR, m); }
    public static void H(String m) { AppLog.write(Log.VERBOSE, m); }
    public static void V(String m) { AppLog.write(Log.VERBOSE, m); }

    public static void printStackTrace(Throwable t) {
        // Passes the throwable itself to AppLog at ERROR, not a message string.
        AppLog.write(Log.ERROR, t);
    }

    public static void idmPrivateLogOnOff() {
        AppLog.toggle(AppLog.KEY_PRIVATE);
    }

    public static void idmDumpLogeOnOff() {
        AppLog.toggle(AppLog.KEY_DUMP);
    }

    public static void idmLogfileSaveOnOff() {
        AppLog.toggle(AppLog.KEY_FILE);
    }
}
