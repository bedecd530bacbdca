/*
 * Exposes AppLog.Logger's static methods under this class name, and the class can't be
 * instantiated.
 */
package com.samsung.android.app.fotaclient.log.util;

import com.samsung.android.app.fotaclient.log.AppLog;

/** Another name of the app's log. */
public final class Logger extends AppLog.Logger {
    private Logger() {
    }
}
