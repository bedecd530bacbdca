/*
 * Static, synchronized record of the running download for the progress screen: received and total
 * bytes, the start time, an active flag and a state number. update and info store values from the
 * download side, the getters turn them into a percentage, a size text and an elapsed-time text,
 * and clear resets everything. It also checks the free space for the package against XDB's object
 * size, and tests whether the current time lies in a daily window of minutes.
 */
package unnamed;

import android.text.format.Formatter;

import com.samsung.android.app.fotaclient.FotaApplication;
import com.samsung.android.app.syncmldm.db.file.XDB;
import com.samsung.android.app.syncmldm.eng.core.CoreCommand;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

/**
 * The running download as the progress screen shows it: bytes received of the package size, the
 * elapsed time, and the download's state as the provider's dm cycle reports it.
 */
public class DownloadProgressStore {
    private static boolean active = false;
    private static long received = 0;
    private static long total = 0;
    /**
     * 0 means not started. The elapsed-time text stays 00:00:00 until startDownload sets it.
     */
    private static long startTime = 0;
    private static int currentState = 0;

    /** The engine's download reports each step here. */
    public static synchronized void update(long receivedBytes, long totalBytes) {
        received = receivedBytes;
        total = totalBytes;
    }

    public static synchronized void clear() {
        active = false;
        received = 0;
        total = 0;
        startTime = 0;
        currentState = 0;
    }

    public static void reset() {
        clear();
    }

    /** Records the download's state. */
    public static synchronized void info(int state) {
        currentState = state;
    }

    public static synchronized int getCurrentState() {
        return currentState;
    }

    public static synchronized void setActive(boolean on) {
        active = on;
    }

    public static synchronized boolean isDownloading() {
        return active;
    }

    public static synchronized void startDownload() {
        active = true;
        // A resumed download keeps its first start time, so the elapsed time keeps counting across
        // pauses until clear resets it.
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
        }
    }

    public static synchronized int getProgress() {
        // Example: 30 MB of 120 MB gives 25. A total of 0 gives 0 rather than dividing, and a
        // received count above the total is capped at 100.
        return total <= 0 ? 0 : (int) Math.min(100, received * 100 / total);
    }

    public static synchronized CharSequence getSizeText() {
        return Formatter.formatFileSize(FotaApplication.getAppContext(), received) + " / "
                + Formatter.formatFileSize(FotaApplication.getAppContext(), total);
    }

    public static synchronized CharSequence getTimeText() {
        // Example: 3725 seconds gives 3725/3600 = 1, 3725/60%60 = 2 and 3725%60 = 5, so
        // "01:02:05". The US locale keeps the digits ASCII.
        long seconds = startTime == 0 ? 0 : (System.currentTimeMillis() - startTime) / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /**
     * Free bytes where the package goes (1: download, 2: install), or -1 when they are fewer than
     * the package size.
     */
    public static long checkDownloadMemory(int step) {
        File dir = new File("/" + BootHelper.cacheDir + "/" + BootHelper.fotaDir);
        // When the package directory does not exist, the app's own cache directory is measured
        // instead.
        if (!dir.isDirectory()) {
            dir = FotaApplication.getAppContext().getCacheDir();
        }
        long free = dir.getUsableSpace();
        long needed = XDB.getObjectSize();
        if (free < needed) {
            // The shortfall is rounded up to whole megabytes: 1 byte short gives 1, and 1048577
            // bytes short gives 2.
            DeviceFeatures.memoryFullSize = (int) ((needed - free + 1048575) / 1048576);
            return -1;
        }
        return free;
    }

    /** Step 1 then starts (or resumes) the download; the agent shows memory full when space lacks. */
    public static long downloadMemoryCheck(int step) {
        long free = checkDownloadMemory(step);
        // Step 1 hands on to the engine through CoreCommand.info whether or not there was enough
        // space.
        if (step == 1) {
            CoreCommand.info(112, null, null);
        }
        return free;
    }

    /** True when now lies in the window; start and end are minutes of the day, end may be past midnight. */
    public static boolean isInWindow(int start, int end) {
        Calendar now = Calendar.getInstance();
        int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        // start == end gives an empty window. Example of a window past midnight: start 1320
        // (22:00) and end 360 (06:00) contain 23:30 (1410) and 05:00 (300), but not 12:00 (720).
        if (start <= end) {
            return minute >= start && minute < end;
        }
        return minute >= start || minute < end;
    }

    public static boolean isInTimeWindow(int start, int end) {
        return isInWindow(start, end);
    }
}
