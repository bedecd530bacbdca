/*
 * Sets or cancels one wake-up alarm, a day ahead, that broadcasts CAMPAIGN_LOADED to
 * CampaignReceiver. Both methods build an equal PendingIntent, so cancel finds the alarm that
 * schedule set.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.app.fotaclient.device.CampaignReceiver;

import java.util.concurrent.TimeUnit;

/** Shows the stored campaigns again a day later, through CAMPAIGN_LOADED. */
public enum CampaignScheduler {
    instance;

    static final String ACTION_CAMPAIGN_LOADED = "com.samsung.fota.push.intent.CAMPAIGN_LOADED";

    public void schedule(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // set is not exact, so the platform may deliver the alarm after the 24 hours. Scheduling
        // again replaces the earlier alarm because the PendingIntent is the same.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1), operation(context));
    }

    public void cancel(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(operation(context));
    }

    private PendingIntent operation(Context context) {
        Intent intent = new Intent(ACTION_CAMPAIGN_LOADED).setClass(context, CampaignReceiver.class);
        // The fixed request code 0 and FLAG_UPDATE_CURRENT keep a single shared PendingIntent.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
