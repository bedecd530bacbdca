package unnamed;

import android.util.Log;

import com.samsung.android.app.fotaclient.log.AppLog;

/** The databases' name for the app's log. */
public final class DbLogger {
    private DbLogger() {
    }

    public static void error(String m) { AppLog.write(Log.ERROR, m); }
    public static void warn(String m) { AppLog.write(Log.WARN, m); }
    public static void logException(Exception e) { AppLog.write(Log.ERROR, e); }
}
