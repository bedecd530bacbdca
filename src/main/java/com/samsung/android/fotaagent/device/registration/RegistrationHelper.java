/*
 * Clears the registered flag in FotaSetting, and sets a wake-up alarm that starts
 * RegisterDeviceIntentService. The alarm is set only when the device is unregistered and no
 * disclaimer is pending. Its time is either a stored init time from RegistrationInitDelayInfo or
 * now plus a caller's delay.
 */
package com.samsung.android.fotaagent.device.registration;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.dorbevia.adapter.logmanager.IDMDebug;
import com.samsung.android.app.fotaclient.db.DeviceStatus;
import com.samsung.android.app.fotaclient.device.RegisterDeviceIntentService;
import com.samsung.android.fotaagent.device.db.FotaSetting;
import com.samsung.android.fotaagent.device.infos.RegistrationInitDelayInfo;

public class RegistrationHelper {
    private static final int REQUEST_REGISTRATION = 2;

    /**
     * Forgets the device's registration, so the next check registers it again.
     */
    public static void unregister() {
        Context context = com.dorbevia.fotaagent.IDMApplication.idmGetContext();
        // Only the flag changes, and apply returns before the write is finished; the next
        // scheduleDeviceRegistrationIfNeeded call sees the device as unregistered.
        FotaSetting.prefs(context).edit().putBoolean(FotaSetting.KEY_REGISTERED, false).apply();
        IDMDebug.I("device unregistered");
    }

    /**
     * An unregistered device registers after the waiting time, or at the delayed init time the
     * server asked for when one is stored; not before its user has agreed to the terms.
     */
    public static void scheduleDeviceRegistrationIfNeeded(Context context, long waitingTime) {
        if (FotaSetting.instance.isDeviceRegistered(context)) {
            return;
        }
        if (DeviceStatus.INSTANCE.isDisclaimerRequired(context)) {
            IDMDebug.I("device registration waits for the terms");
            return;
        }
        // The stored init time is taken as an absolute time, and waitingTime is then ignored;
        // otherwise a waitingTime of 60000 sets the alarm one minute from now.
        long time = RegistrationInitDelayInfo.isNeedRegistrationInitDelay(context)
                ? RegistrationInitDelayInfo.getRegistrationInitTimeFromPreference(context)
                : System.currentTimeMillis() + waitingTime;
        IDMDebug.I("device registration at " + time);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The fixed request code and the same service intent make every call refer to one
        // PendingIntent, so a later call replaces the pending alarm instead of adding another;
        // RTC_WAKEUP wakes the device at that wall-clock time.
        alarmManager.set(AlarmManager.RTC_WAKEUP, time, PendingIntent.getService(context, REQUEST_REGISTRATION,
                new Intent(context, RegisterDeviceIntentService.class), PendingIntent.FLAG_UPDATE_CURRENT));
    }
}
