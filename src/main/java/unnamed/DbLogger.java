/*
 * Thin static wrappers that pass messages and exceptions to AppLog.write at error or warning
 * level.
 */
package unnamed;

import android.util.Log;

import com.samsung.android.app.fotaclient.log.AppLog;

/** The databases' name for the app's log. */
public final class DbLogger {
    /**
     * The private constructor leaves only the static methods for use.
     */
    private DbLogger() {
    }

    public static void error(String message) { AppLog.write(Log.ERROR, message); }
    public static void warn(String message) { AppLog.write(Log.WARN, message); }
    public static void logException(Exception e) { AppLog.write(Log.ERROR, e); }
}
