/*
 * Starts the registration service at once, or sets a wake-up alarm so that RegisterReceiver
 * prompts for the terms again after a delay.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.app.fotaclient.device.RegisterDeviceIntentService;
import com.samsung.android.app.fotaclient.device.RegisterReceiver;
import com.samsung.android.fotaagent.common.feature.FotaFeature;

public enum RegisterScheduler {
    INSTANCE;

    static final String ACTION_DISCLAIMER_TIME = "sec.fota.action.DISCLAIMER_TIME";

    public void registerDevice(Context context) {
        context.startService(new Intent(context, RegisterDeviceIntentService.class));
    }

    /** Asks for the terms again after the registration waiting time. */
    public void reschedule(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The explicit receiver class keeps the broadcast inside the app.
        Intent intent = new Intent(ACTION_DISCLAIMER_TIME).setClass(context, RegisterReceiver.class);
        // Request code 0 with FLAG_UPDATE_CURRENT gives the same PendingIntent each time, so a
        // second call moves the alarm instead of adding one. The waiting time is added to the wall
        // clock as milliseconds.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + FotaFeature.mRegistrationWaitingTime,
                PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
    }
}
