/*
 * Sends every message to logcat under one tag and, while the file switch is on, appends a
 * timestamped line to files/log/fota_log.txt. startLogging fixes the context and file path,
 * configure loads the three switches from the AppLogSetting preferences, and toggle flips one
 * switch and stores it. The switches are volatile statics shared by all threads, and file writes
 * are serialized by the class lock. Until startLogging has run, nothing reaches the file.
 */
package com.samsung.android.app.fotaclient.log;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's one log. Every other log name (Logger, _Log, util.Logger, IDMDebug, common.log.Log, DbLogger) writes
 * through here; messages go to android.util.Log and, while file logging is on, to a log file the log provider lists.
 */
public final class AppLog {
    public static final String TAG = "FotaClient";
    public static final String PREFS = "AppLogSetting";
    public static final String KEY_PRIVATE = "private_log";
    public static final String KEY_FILE = "file_log";
    public static final String KEY_DUMP = "dump_log";
    public static final String LOG_FILE = "fota_log.txt";

    /** Instance forms (AppLog.instance.i(..), AppLog.DEFAULT.info(..)) reach the same static calls. */
    public static final Logger instance = new Logger();
    public static final Logger DEFAULT = instance;

    private static Context appContext;
    private static File logFile;
    private static volatile boolean privateLog;
    private static volatile boolean fileLog;
    private static volatile boolean dumpLog;

    private AppLog() {
    }

    public static void initialize() {
        Log.i(TAG, "log initialized");
    }

    public static synchronized void startLogging(Context context) {
        // Prefers the application context so that a short-lived activity or receiver context is
        // not held, and falls back to the given context when that is null.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        File dir = new File(appContext.getFilesDir(), "log");
        // Only the path is set here; append creates the directory on the first write.
        logFile = new File(dir, LOG_FILE);
    }

    /** Reads the log switches that the admin commands set. */
    public static void configure(Context context) {
        if (appContext == null) {
            // Lets configure be the first call; the context is fixed once and later contexts are
            // ignored.
            startLogging(context);
        }
        SharedPreferences prefs = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Every switch defaults to off when it was never stored.
        privateLog = prefs.getBoolean(KEY_PRIVATE, false);
        fileLog = prefs.getBoolean(KEY_FILE, false);
        dumpLog = prefs.getBoolean(KEY_DUMP, false);
    }

    public static File getLogFile() {
        return logFile;
    }

    public static boolean isPrivateLog() {
        return privateLog;
    }

    public static boolean isFileLog() {
        return fileLog;
    }

    public static boolean isDumpLog() {
        return dumpLog;
    }

    /** Flips one switch, keeps it for the next start and returns its new value. */
    public static synchronized boolean toggle(String key) {
        boolean on;
        switch (key) {
            case KEY_PRIVATE: on = privateLog = !privateLog; break;
            case KEY_FILE: on = fileLog = !fileLog; break;
            // Any key other than the private and file keys flips the dump switch.
            default: on = dumpLog = !dumpLog; break;
        }
        // Before startLogging has run, the new value lives only in memory; apply writes it
        // asynchronously.
        if (appContext != null) {
            appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(key, on).apply();
        }
        Log.i(TAG, key + " : " + (on ? "on" : "off"));
        return on;
    }

    public static void write(int priority, Object message) {
        // A Throwable becomes its stack trace, and anything else, null included, goes through
        // String.valueOf, so null logs as "null".
        String text = message instanceof Throwable ? Log.getStackTraceString((Throwable) message) : String.valueOf(message);
        Log.println(priority, TAG, text);
        if (fileLog && logFile != null) {
            append(priority, text);
        }
    }

    private static synchronized void append(int priority, String text) {
        File dir = logFile.getParentFile();
        // If the directory can't be made, the line is dropped silently.
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return;
        }
        String time = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        try (FileWriter writer = new FileWriter(logFile, true)) {
            // The letter is "VDIWEA" at the priority minus Log.VERBOSE, clamped to 0..5: INFO (4)
            // gives index 2, 'I', and ASSERT (7) gives 5, 'A'.
            writer.write(time + " " + "VDIWEA".charAt(Math.max(0, Math.min(5, priority - Log.VERBOSE))) + " " + text + "\n");
        } catch (IOException e) {
            // An IOException goes to logcat only and is not thrown to the caller.
            Log.e(TAG, "log file: " + e);
        }
    }

    /** Sensitive values (ids, passwords, nonces) are shown only while private logging is on. */
    public static void sensitive(Object message) {
        // With private logging off, the whole message is replaced, not just its sensitive part.
        write(Log.DEBUG, privateLog ? message : "(private)");
    }

    public static void info(Object message) {
        write(Log.INFO, message);
    }

    public static void error(Object message) {
        write(Log.ERROR, message);
    }

    public static void debug(Object message) {
        write(Log.DEBUG, message);
    }

    public static class Logger {
        /**
         * Protected so that util.Logger can extend it; all methods are static, so no instance is
         * needed.
         */
        protected Logger() {
        }

        public static void info(Object m) { write(Log.INFO, m); }
        public static void i(Object m) { write(Log.INFO, m); }
        public static void logInfo(Object m) { write(Log.INFO, m); }
        public static void error(Object m) { write(Log.ERROR, m); }
        public static void e(Object m) { write(Log.ERROR, m); }
        public static void logError(Object m) { write(Log.ERROR, m); }
        /**
         * Logs at ERROR, the same as error.
         */
        public static void exception(Object m) { write(Log.ERROR, m); }
        public static void debug(Object m) { write(Log.DEBUG, m); }
        public static void d(Object m) { write(Log.DEBUG, m); }
        public static void logDebug(Object m) { write(Log.DEBUG, m); }
        public static void warn(Object m) { write(Log.WARN, m); }
        public static void w(Object m) { write(Log.WARN, m); }
        public static void warning(Object m) { write(Log.WARN, m); }
        public static void logWarning(Object m) { write(Log.WARN, m); }
        public static void verbose(Object m) { write(Log.VERBOSE, m); }
        public static void v(Object m) { write(Log.VERBOSE, m); }
        public static void sensitive(Object m) { AppLog.sensitive(m); }
    }

    public static class _Log {
        public static void debug(Object m) { write(Log.DEBUG, m); }
        public static void error(Object m) { write(Log.ERROR, m); }
    }
}
