/*
 * Counts failed registrations in the FotaSetting preferences. Arms a wake-up alarm that restarts
 * the registration service after a delay that grows with the count.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.samsung.android.app.fotaclient.db.RegistrationDb;
import com.samsung.android.app.fotaclient.device.RegisterDeviceIntentService;
import com.samsung.android.fotaagent.device.db.FotaSetting;

import java.util.concurrent.TimeUnit;

/** Failed registrations are tried again, an hour later per failure, three times at most. */
public class RetryScheduler {
    static final int MAX_RETRY = 3;
    private static final int REQUEST_RETRY = 1;

    public static boolean canRetry(Context context) {
        // Counts 0, 1 and 2 allow a retry; nothing in this class lowers the count again.
        return FotaSetting.prefs(context).getInt(RegistrationDb.KEY_RETRY_COUNT, 0) < MAX_RETRY;
    }

    public static void schedule(Context context) {
        SharedPreferences prefs = FotaSetting.prefs(context);
        int count = prefs.getInt(RegistrationDb.KEY_RETRY_COUNT, 0) + 1;
        // The count is committed before the alarm is set, so canRetry sees it even if the alarm
        // never fires.
        prefs.edit().putInt(RegistrationDb.KEY_RETRY_COUNT, count).commit();

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent operation = PendingIntent.getService(context, REQUEST_RETRY,
                new Intent(context, RegisterDeviceIntentService.class), PendingIntent.FLAG_UPDATE_CURRENT);
        // The delay is count hours: the first retry waits 1 hour, the second 2, the third 3.
        // Request code 1 with the same flag means a new schedule replaces any pending alarm.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + TimeUnit.HOURS.toMillis(count), operation);
    }
}
