/*
 * Schedules polling through AlarmManager and judges polling results. Each scheduled time is first
 * stored in FotaSetting and then set as a wake-up alarm on PollingIntentService, so
 * restartPollingTimer can rebuild the alarm from the stored time after a reboot. The cycle in
 * hours comes from a polling file through updateFrom and is read back when the next polling is
 * scheduled. All alarms share one PendingIntent, so setting a new time replaces the old alarm and
 * stopPollingTimer cancels it.
 */
package com.samsung.android.fotaagent.device.polling;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.dorbevia.adapter.logmanager.IDMDebug;
import com.dorbevia.fotaagent.enabler.utils.DeviceUtils;
import com.dorbevia.fotaagent.enabler.utils.GeneralUtils;
import com.samsung.android.app.fotaclient.device.PollingIntentService;
import com.samsung.android.fotaagent.device.db.FotaSetting;
import com.samsung.android.fotaagent.device.polling.data.PollingInfo;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** The polling timer and what a polling file says. */
public class Polling {
    /** Hours between pollings, as the polling file gives it. */
    public static final String KEY_CYCLE = "versioninfo/Polling/cycle";
    /**
     * The stored cycle in hours; 24 is used when none is stored.
     */
    private static final String PREF_CYCLE = "polling_cycle";
    private static final int DEFAULT_CYCLE_HOURS = 24;
    private static final int REQUEST_POLLING = 0;

    public static Polling instance = new Polling();

    public String getUrlString(Context context) {
        return PollingInfo.get().load(context);
    }

    public void updateFrom(Context context, Map<String, String> messages) {
        // Only a positive cycle is stored; anything else keeps the earlier value.
        int cycle = GeneralUtils.parseInt(messages.get(KEY_CYCLE), 0);
        if (cycle > 0) {
            FotaSetting.prefs(context).edit().putInt(PREF_CYCLE, cycle).commit();
        }
    }

    /**
     * The list runs oldest to newest: an update is offered when its newest version is not the
     * one the device runs.
     */
    public boolean isUpdatable(List<String> versionList) {
        // A null or empty list offers nothing.
        if (versionList == null || versionList.isEmpty()) {
            return false;
        }
        // For example, ["A1", "A2"] gives true on a device running A1 and false on one running A2;
        // an empty newest entry gives false.
        String newest = versionList.get(versionList.size() - 1);
        IDMDebug.I("newest version: " + newest + ", device: " + DeviceUtils.readFirmwareVersion());
        return !newest.isEmpty() && !newest.equals(DeviceUtils.readFirmwareVersion());
    }

    public void registerNextPolling(Context context) {
        int cycle = FotaSetting.prefs(context).getInt(PREF_CYCLE, DEFAULT_CYCLE_HOURS);
        // A cycle of 12 puts the next polling 43,200,000 ms after now.
        long next = System.currentTimeMillis() + TimeUnit.HOURS.toMillis(cycle);
        FotaSetting.instance.setPollingTime(context, next);
        setAlarm(context, next);
    }

    /** After a failed poll: the next one an hour later. */
    public void registerRetryPolling(Context context) {
        long next = System.currentTimeMillis() + TimeUnit.HOURS.toMillis(1);
        FotaSetting.instance.setPollingTime(context, next);
        setAlarm(context, next);
    }

    /**
     * After a reboot: the stored time again, or at once when it has passed; a new one when none
     * is stored.
     */
    public void restartPollingTimer(Context context) {
        long time = FotaSetting.instance.getPollingTime(context);
        if (time == 0) {
            registerNextPolling(context);
        } else {
            // A past time is raised to now, so the alarm goes off at once.
            setAlarm(context, Math.max(time, System.currentTimeMillis()));
        }
    }

    public void stopPollingTimer(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            // This matches the alarm because the pending intent has the same request code and
            // intent that setAlarm used.
            alarmManager.cancel(pollingIntent(context));
        }
    }

    private void setAlarm(Context context, long time) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Without AlarmManager nothing is scheduled, though the time has already been stored.
        if (alarmManager == null) {
            IDMDebug.E("AlarmManager is null");
            return;
        }
        IDMDebug.I("next polling at " + time);
        // An alarm for the same pending intent replaces any earlier one.
        alarmManager.set(AlarmManager.RTC_WAKEUP, time, pollingIntent(context));
    }

    private PendingIntent pollingIntent(Context context) {
        return PendingIntent.getService(context, REQUEST_POLLING, new Intent(context, PollingIntentService.class),
                PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
