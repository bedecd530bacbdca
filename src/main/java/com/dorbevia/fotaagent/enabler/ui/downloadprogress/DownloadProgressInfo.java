/*
 * Holds the latest download state in static fields that any thread may write and read, and turns a
 * remaining time in milliseconds into an hours:minutes:seconds string. Writers set the flag,
 * percent and time through the setters. updateUIByCompanion then logs the stored percent and time
 * and hands the percent, with the given task id, to the notification manager as a
 * download-progress indicator. Nothing in this class resets the values, so they keep the last
 * written state until set again.
 */
package com.dorbevia.fotaagent.enabler.ui.downloadprogress;

import com.dorbevia.adapter.logmanager.IDMDebug;
import com.dorbevia.fotaagent.enabler.ui.IDMUINotificationManager;
import com.dorbevia.fotaagent.enabler.ui.notification.manager.NotificationType;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Process-wide download state, whether the watch or the companion downloads: whether one runs,
 * its percent and the time left.
 */
public class DownloadProgressInfo {
    /**
     * Shown whenever the remaining time is unknown: before the first setFormattedRemainTime and
     * after a negative one.
     */
    private static final String DEFAULT_FORMATTED_REMAINING_TIME = "--:--:--";
    /**
     * Each field is volatile on its own, so a reader sees the latest write of each. The three are
     * not updated together, so a reader may pair a percent from one update with a time from
     * another.
     */
    private static volatile boolean inProgress;
    private static volatile int percent;
    private static volatile String formattedRemainingTime = DEFAULT_FORMATTED_REMAINING_TIME;

    public static boolean isInProgress() {
        return inProgress;
    }

    public static void setInProgress(boolean inProgress) {
        DownloadProgressInfo.inProgress = inProgress;
    }

    public static int getPercent() {
        return percent;
    }

    public static void setPercent(int percent) {
        DownloadProgressInfo.percent = percent;
    }

    public static String getFormattedRemainingTime() {
        return formattedRemainingTime;
    }

    /**
     * The milliseconds are formatted as a time of day in GMT, so 3,723,000 ms becomes "01:02:03";
     * a negative value stores the placeholder instead. A new formatter is made per call because
     * SimpleDateFormat is not thread-safe.
     */
    public static void setFormattedRemainTime(long remainTime) {
        String formatted = DEFAULT_FORMATTED_REMAINING_TIME;
        if (remainTime >= 0) {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.US);
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+0"));
            formatted = sdf.format(new Date(remainTime));
        }
        formattedRemainingTime = formatted;
    }

    /**
     * Reads the static percent and time as they stand, so the setters must have run first; only
     * the percent reaches the indicator, and the time is only logged.
     */
    public static void updateUIByCompanion(String taskId) {
        IDMDebug.V(percent + "% " + formattedRemainingTime);
        IDMUINotificationManager.getInstance().idmSetIndicatorOnlyWatch(NotificationType.IDM_NOTIFICATION_DOWNLOAD_PROGRESS, taskId, percent);
    }
}
