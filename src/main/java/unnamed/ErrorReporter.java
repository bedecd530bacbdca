/*
 * Writes the report to the app log at error level, with the prefix "Error report: "; nothing is
 * sent anywhere else.
 */
package unnamed;

import com.samsung.android.app.fotaclient.log.AppLog;

/** Error reports go to the app's log, which the log provider hands out. */
public class ErrorReporter {

    public static void send(String report) {
        AppLog.Logger.logError("Error report: " + report);
    }
}
