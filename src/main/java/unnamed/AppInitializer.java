/*
 * Keeps the application context and id in static fields and logs a single start message. init must
 * come before start, and the body of start runs only once per process, however often it is called.
 */
package unnamed;

import android.content.Context;

import com.samsung.android.app.fotaclient.log.AppLog;

/**
 * Start-up of the application's own services: given the context and the app id first, then
 * started once.
 */
public class AppInitializer {
    private static Context appContext;
    private static String appId;
    private static boolean started = false;

    public static void init(Context context, String id) {
        appContext = context;
        appId = id;
    }

    public static void start() {
        // A null context here means init never ran or was given null.
        if (appContext == null) {
            throw new IllegalStateException("AppInitializer.init must run before start");
        }
        if (!started) {
            started = true;
            AppLog.Logger.info("started " + appId + " in " + appContext.getPackageName());
        }
    }
}
