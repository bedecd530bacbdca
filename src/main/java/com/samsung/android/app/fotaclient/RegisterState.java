/*
 * Holds the last registration result in a static volatile field, which is -1 until set is first
 * called; each new value is logged.
 */
package com.samsung.android.app.fotaclient;

import com.samsung.android.app.fotaclient.log.AppLog;

/**
 * The result of the last registration request: 0 registered, 1 already registered (MDM), -1
 * failed.
 */
public class RegisterState {
    private static volatile int state = -1;

    public static void set(int value) {
        AppLog.Logger.logDebug("Register result: " + value);
        state = value;
    }
}
