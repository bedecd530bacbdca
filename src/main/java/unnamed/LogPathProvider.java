/*
 * Gives the "log" folder inside the app's private files directory; the File is only built, not
 * created on disk.
 */
package unnamed;

import android.content.Context;

import java.io.File;

/** Where the app's own log file is written (AppLog.startLogging: files/log). */
public final class LogPathProvider {
	private LogPathProvider() {
	}

	public static File getLogDirectory(Context context) {
		return new File(context.getFilesDir(), "log");
	}
}
