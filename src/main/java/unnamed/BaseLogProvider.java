/*
 * Answers a log collector through ContentProvider.call, branching on the method and arg pair.
 * Subclasses supply what is listed through the abstract getters and decide consent through
 * isLogAllowed. The only state the provider keeps itself is the registered flag, in a private
 * SharedPreferences file that initialize opens before any request is served. Any other pair of
 * method and arg falls through to the platform's call.
 */
package unnamed;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * A provider that a log collector calls to learn what this app can hand over: "get agreed" (may logs
 * be taken), "get"/"set registered" (is the app known to the collector) and "get logs" (the log
 * packages, files, databases, title, system info and status bundles). Nothing is listed unless
 * isLogAllowed().
 */
public abstract class BaseLogProvider extends ContentProvider {
	private static final String PREFS = "log_provider";

	private SharedPreferences prefs;

	/**
	 * The list getters are copied into ArrayList<String>. Each must therefore return a non-null
	 * list whose elements are Strings, or call throws.
	 */
	protected abstract List getLogPackages();

	protected abstract String getLogPackageName();

	protected abstract List getLogFilePaths();

	protected abstract List getDatabasePaths();

	protected abstract String getTitle();

	protected abstract String getSystemInfo();

	protected abstract Bundle getDeviceStatusBundle();

	protected abstract Bundle getDmStatusBundle();

	protected abstract boolean isLogAllowed();

	/** The context exists only once the provider is attached, so the store is opened on first use. */
	protected void initialize() {
		if (prefs == null) {
			prefs = getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		}
	}

	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		// Runs before every branch, so prefs is set by the time the registered flag is read or
		// written.
		initialize();
		Bundle result = new Bundle();
		// The result key is the arg itself, so the caller reads back "agreed" or "registered".
		if ("get".equals(method) && "agreed".equals(arg)) {
			result.putBoolean(arg, isLogAllowed());
		} else if ("get".equals(method) && "registered".equals(arg)) {
			result.putBoolean(arg, prefs.getBoolean(arg, false));
		} else if ("set".equals(method) && "registered".equals(arg)) {
			// Missing extras, or a missing key, count as false, so a set call without a value
			// clears the registration.
			boolean registered = extras != null && extras.getBoolean(arg);
			// apply writes in the background; the answer echoes the new value without waiting for
			// the disk write.
			prefs.edit().putBoolean(arg, registered).apply();
			result.putBoolean(arg, registered);
		} else if ("get".equals(method) && "logs".equals(arg)) {
			// Consent is read once, so the allowed flag and the listed content come from the same
			// answer.
			boolean allowed = isLogAllowed();
			result.putBoolean("allowed", allowed);
			// When logs are not allowed, only allowed=false comes back, with no package, file,
			// database or status keys.
			if (allowed) {
				result.putStringArrayList("packages", new ArrayList<String>(getLogPackages()));
				result.putString("package", getLogPackageName());
				result.putStringArrayList("files", new ArrayList<String>(getLogFilePaths()));
				result.putStringArrayList("databases", new ArrayList<String>(getDatabasePaths()));
				result.putString("title", getTitle());
				result.putString("systemInfo", getSystemInfo());
				result.putBundle("deviceStatus", getDeviceStatusBundle());
				result.putBundle("dmStatus", getDmStatusBundle());
			}
		} else {
			return super.call(method, arg, extras);
		}
		return result;
	}

	@Override
	public boolean onCreate() {
		// Returns true at once; the preferences wait for initialize on the first call.
		return true;
	}

	// Logs are handed over only through call(); the table methods serve no rows.
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
