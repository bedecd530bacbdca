/*
 * Works out when the next automatic update check is due and hands that time to the auto-install
 * screen's daily alarm, or cancels that alarm through the DM service. calculateNextTime supplies
 * the time that scheduleAlarm takes, and the single enum instance holds the one Random used for
 * the spread.
 */
package unnamed;

import android.content.Context;

import com.samsung.android.app.fotaclient.log.AppLog;
import com.samsung.android.app.syncmldm.XDMService;
import com.samsung.android.app.syncmldm.ui.XUIFotaAutoInstallSetActivity;

import java.util.Random;

/** The automatic update check is the DM client's daily alarm (request code 3). */
public enum AlarmScheduler {
    instance;

    private static final int DAILY_ALARM = 3;
    private final Random random = new Random();

    /**
     * One interval from now; spread adds a random part of another interval, so devices don't
     * all ask at once.
     */
    public long calculateNextTime(UpdateType type, boolean spread) {
        // Without spread the check is exactly one interval out; with spread it falls anywhere in
        // [now + interval, now + 2 × interval). For example, an interval of 86,400,000 ms and a
        // nextDouble of 0.25 add 21,600,000 ms, so the check comes 30 hours later.
        long next = System.currentTimeMillis() + type.getInterval();
        if (spread) {
            next += (long) (random.nextDouble() * type.getInterval());
        }
        AppLog.Logger.logInfo("next update check " + next + " for operator " + type.getOperatorCode());
        return next;
    }

    public void scheduleAlarm(Context context, long time) {
        XUIFotaAutoInstallSetActivity.scheduleDailyAlarm(context, time, true);
    }

    public void cancelAlarm(Context context) {
        // The context is not used; the alarm is found by its request code alone.
        XDMService.cancelAlarm(DAILY_ALARM);
    }
}
