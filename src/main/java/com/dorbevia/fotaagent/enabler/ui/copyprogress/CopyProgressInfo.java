/*
 * Holds process-wide copy progress as static state: the percent, the remaining time formatted as
 * HH:mm:ss, and an estimator of that time. The copy side calls start once with the action tag,
 * then calls update with the bytes copied and the percent. When either changes enough, the time is
 * saved to the action's record, formatted, and pushed to the registered listener and the progress
 * notification. The screen registers and clears the listener around its visible life.
 */
package com.dorbevia.fotaagent.enabler.ui.copyprogress;

import android.os.SystemClock;

import com.dorbevia.adapter.logmanager.IDMDebug;
import com.dorbevia.fotaagent.enabler.fumo.IDMFumoInfoAdp;
import com.dorbevia.fotaagent.enabler.ui.IDMUINotificationManager;
import com.dorbevia.fotaagent.enabler.ui.notification.manager.NotificationType;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class CopyProgressInfo {

    /**
     * Volatile, so a listener set or cleared on one thread is seen by update and updateUI running
     * on another.
     */
    static private volatile OnProgressChangedListener onProgressChangedListener;

    interface OnProgressChangedListener {
        void onProgressChanged();
    }

    /**
     * Turns byte counts sampled over time into a smoothed rate in bytes per millisecond and a
     * remaining time in milliseconds.
     */
    private static class RemainingTimeEstimator {
        private static final long ON_STARTED = -1;
        private static final long MIN_SAMPLING_INTERVAL_IN_MS = 100;
        private static final long MIN_REMAINING_TIME_DELTA_IN_MS = 500;
        /**
         * The smoothed rate moves 1/64 of the way toward each new sample, because shifting by 6
         * multiplies or divides by 64.
         */
        private static final int DECAY_EXPONENT_RECIPROCAL = 6; /* 1/64 */

        private long totalSize;
        private long cumulativeDownloadSize;
        private long timestampInMillis;
        private long CopyRate;
        private long remainingTimeInMillis = ON_STARTED;

        /**
         * Resets the baseline so the next estimate call takes a fresh first sample; the last
         * remaining time is kept until a new rate is accepted.
         */
        private void start(String actionTag) {
            final IDMFumoInfoAdp fumoInfoAdp = new IDMFumoInfoAdp(actionTag);
            totalSize = fumoInfoAdp.idmGetObjectSize();
            timestampInMillis = ON_STARTED;
            IDMDebug.V("");
        }

        private boolean estimate(long now) {
            final long timestamp = SystemClock.elapsedRealtime();
            // The first call only records the baseline and returns false, since one point gives no
            // rate.
            final long elapsedTime = (timestampInMillis == ON_STARTED) ? (0) : (timestamp - timestampInMillis);

            if (timestampInMillis == ON_STARTED) {
                cumulativeDownloadSize = now;
                CopyRate = 0;
                timestampInMillis = timestamp;
                IDMDebug.V("start downloading at " + timestampInMillis
                        + " with cumulative: " + cumulativeDownloadSize + " Byte total: "
                        + totalSize + "Byte");
                return false;
            }

            // Counts bytes since the last accepted sample. The baseline moves only when a rate is
            // accepted, so short or empty samples add up into a later one.
            final long sampleSize = now - cumulativeDownloadSize;
            final long previous = remainingTimeInMillis;
            if (estimateCopyRate(elapsedTime, sampleSize)) {
                cumulativeDownloadSize = now;
                timestampInMillis = timestamp;
                // Bytes left divided by bytes per millisecond gives milliseconds: 60,000,000 bytes
                // left at 20,000 per ms is 3,000 ms.
                remainingTimeInMillis = (totalSize - now) / CopyRate;
            }

            // Reports a change only beyond 500 ms, so small drifts do not redraw the screen; when
            // no rate was accepted the value is unchanged and this returns false.
            return (Math.abs(remainingTimeInMillis - previous) > MIN_REMAINING_TIME_DELTA_IN_MS);
        }

        private boolean estimateCopyRate(long sampleTime, long sampleCopy) {
            if (sampleTime < MIN_SAMPLING_INTERVAL_IN_MS) {
                IDMDebug.V("interval is less than " + MIN_SAMPLING_INTERVAL_IN_MS + "ms; wait for another sample");
                return false;
            }

            if (sampleCopy == 0) {
                IDMDebug.V("sampleCopy size is zero; wait for another sample");
                return false;
            }

            // Integer division, so fewer bytes than milliseconds gives 0.
            final long sampleCopyRate = (sampleCopy / sampleTime); // kB per second

            IDMDebug.V("sample time: " + sampleTime + "ms size: " + sampleCopy
                    + "Byte sampleCopyRate: " + sampleCopyRate + "kBps");

            if (CopyRate == 0) {
                IDMDebug.V("first sample, use it without smoothing");
                CopyRate = sampleCopyRate;
            } else {
                final long copyRate = CopyRate << DECAY_EXPONENT_RECIPROCAL;
                // Equals (63 × old + sample) / 64: an old rate of 1000 and a sample of 1640 give
                // (63,000 + 1,640) >> 6 = 1010. Truncation can drop a rate of 1 to 0, which makes
                // the next sample count as the first again.
                CopyRate = ((copyRate - CopyRate) + sampleCopyRate) >> DECAY_EXPONENT_RECIPROCAL;
            }

            IDMDebug.V("CopyRate: " + CopyRate + "kBps");
            // A zero rate is rejected, which also keeps the division in estimate from dividing by
            // zero.
            return (CopyRate != 0);
        }

        private long getRemainingTimeInMillis() {
            // Adds 999 so the whole-second display rounds up; 1500 ms shows 00:00:02. No estimate
            // yet stays negative, for the placeholder.
            return remainingTimeInMillis == ON_STARTED ? ON_STARTED : remainingTimeInMillis + 999;
        }
    }

    private static final String DEFAULT_FORMATTED_REMAINING_TIME = "--:--:--";
    private static int percent;
    private static String formattedRemainingTime = DEFAULT_FORMATTED_REMAINING_TIME;
    private static final RemainingTimeEstimator remainingTimeEstimator = new RemainingTimeEstimator();

    public  static int getPercent() {
        return percent;
    }
    public  static void setPercent(int percent) {
        CopyProgressInfo.percent = percent;
    }
    public static String  getFormattedRemainingTime() {
        return formattedRemainingTime;
    }
    /**
     * Negative times, such as the estimator's no-estimate value, show the placeholder. Formatting
     * in GMT turns milliseconds into a clock reading, and HH wraps at one day: 90,000,000 ms (25
     * hours) shows 01:00:00.
     */
    public static void setFormattedRemainTime(long remainTime) {
        IDMDebug.V("" + remainTime);
        String formattedRemainingTime = DEFAULT_FORMATTED_REMAINING_TIME;
        if (remainTime >= 0) {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.US);
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+0"));
            formattedRemainingTime = sdf.format(new Date(remainTime));
        }
        CopyProgressInfo.formattedRemainingTime = formattedRemainingTime;
    }

    static public void start(final String actionTag) {
        remainingTimeEstimator.start(actionTag);
    }

    static void setOnProgressChangedListener(OnProgressChangedListener listener) {
        CopyProgressInfo.onProgressChangedListener = listener;
    }

    static void clearOnProgressChangedListener() {
        CopyProgressInfo.onProgressChangedListener = null;
    }

    static public void update(final long downloaded, final int percent, final String actionTag) {
        boolean changed = false;
        long remainingTime;

        // At 100% the time is forced to zero and a change is reported even if the estimate would
        // not move.
        if(percent == 100) {
            remainingTime = 0;
            changed = true;
        } else {
            changed |= remainingTimeEstimator.estimate(downloaded);
            remainingTime = remainingTimeEstimator.getRemainingTimeInMillis();
        }
        // Compared before setPercent stores the new value, so a new percent alone triggers the
        // update.
        changed |= (CopyProgressInfo.percent != percent);
        if (changed) {
            // Saved so that restoreLastInformation in CopyProgressModel can show the last time
            // when the screen is reopened.
            new IDMFumoInfoAdp(actionTag).idmSetDownloadTime(remainingTime);
            setFormattedRemainTime(remainingTime);
            setPercent(percent);
            updateUI(actionTag);
        }
    }

    static public void updateUI(final String actionTag) {
        IDMDebug.V(percent + "% " + formattedRemainingTime);

        // Read once into a local, so a clear between the null check and the call cannot cause a
        // NullPointerException.
        final OnProgressChangedListener listener = onProgressChangedListener;
        if (listener != null)
            listener.onProgressChanged();

        IDMUINotificationManager.getInstance()
                .idmSetIndicatorOnlyWatch(NotificationType.IDM_NOTIFICATION_COPY_PROGRESS, actionTag);
    }
}
