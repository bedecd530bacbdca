/*
 * Acts on the user's answer to the install prompt for one task. execute checks the battery against
 * the task's minimum level and then checks memory. Only if both pass does it cancel any pending
 * postpone and hand the task to the FUMO executor. A failed check shows a toast or a memory-full
 * indicator and returns without changing the task. postponeOvernightOrOneDayLater schedules the
 * next attempt and hands the task on with its own status.
 */
package com.dorbevia.fotaagent.enabler.fumo;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.widget.Toast;

import com.dorbevia.adapter.logmanager.IDMDebug;
import com.dorbevia.fotaagent.enabler.fumo.postpone.IDMFumoPostPoneInfoAdp;
import com.dorbevia.fotaagent.enabler.fumo.postpone.PostponeType;
import com.dorbevia.fotaagent.enabler.ui.IDMUIManager;
import com.dorbevia.fotaagent.enabler.ui.IDMUINotificationManager;
import com.dorbevia.fotaagent.enabler.ui.interfaces.IDMUIEventInterface;
import com.dorbevia.fotaagent.enabler.ui.notification.manager.NotificationType;
import com.wssyncmldm.R;

import java.util.Calendar;

/**
 * The user's answer to the install confirm: install now (after the battery and memory checks),
 * or put it off to the night.
 */
public class IDMFumoInstallHandler {
    // the night's maintenance hour the overnight install starts at
    static final int OVERNIGHT_HOUR = 2;
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms; the L suffix keeps the product in long arithmetic.
     */
    static final long ONE_DAY_MS = 24L * 60 * 60 * 1000;

    /**
     * volatile so a value set on one thread is seen by readers on other threads. It is shared by
     * all instances and only stored and returned here.
     */
    private static volatile boolean installRequested;

    private final Context context;
    private final String taskId;

    public IDMFumoInstallHandler(Context context, String taskId) {
        this.context = context;
        this.taskId = taskId;
    }

    public static boolean isInstallRequested() {
        return installRequested;
    }

    public static void setInstallRequested(boolean requested) {
        installRequested = requested;
    }

    public void execute() {
        int minLevel = new IDMFumoInfoAdp(taskId).idmGetMinBatteryLevelToInstall();
        int level = readBatteryLevel();
        // A level of -1 means unknown and skips the check, so an unreadable battery never blocks
        // the install; a level of 15 against a minimum of 20 stops here.
        if (level >= 0 && level < minLevel) {
            IDMDebug.W("battery " + level + " is below " + minLevel);
            IDMUIManager.getInstance().idmSendMessageForToast(IDMUIEventInterface.UIMODE.IDM_MODE_TOAST,
                    context.getString(R.string.STR_FOTA_CHARGE_BATTERY_NOTICE_OSP, minLevel), true, Toast.LENGTH_LONG);
            return;
        }
        try {
            // Failure is signalled by an exception, and any exception, whatever its cause, leads
            // to the memory-full indicator instead of the install.
            new IDMFumoMemoryHandler().idmCheckMemoryIsSufficient(taskId, 2);
        } catch (Exception e) {
            IDMDebug.E("cannot install : " + e);
            IDMUINotificationManager.getInstance().idmSetIndicator(NotificationType.IDM_NOTIFICATION_MEMORY_FULL, taskId);
            return;
        }
        // The pending postpone is cancelled before the executor runs, so it cannot fire later for
        // this task.
        PostponeType.cancel(taskId);
        new IDMFumoExecuteHandler(taskId).verifyAndExecute(60, null);
    }

    public void postponeOvernightOrOneDayLater() {
        IDMFumoPostPoneInfoAdp postPoneInfoAdp = new IDMFumoPostPoneInfoAdp(taskId);
        long now = System.currentTimeMillis();
        // A task that already has install postpones and is set to auto install waits a full day
        // from now. Otherwise it waits for the next 02:00.
        if (postPoneInfoAdp.idmGetInstallPostPoneCount() > 0 && postPoneInfoAdp.idmGetAutoInstall()) {
            PostponeType.ONE_DAY_LATER.set(now + ONE_DAY_MS, taskId);
        } else {
            PostponeType.OVERNIGHT.set(nextOvernight(now), taskId);
        }
        new IDMFumoExecuteHandler(taskId).verifyAndExecute(220, null);
    }

    /**
     * Works in the default time zone of Calendar.getInstance. At 23:30 the 02:00 of the same date
     * has passed, so one day is added, giving 02:00 the next morning. At 01:15 it gives 02:00 the
     * same day. Exactly 02:00 also moves to the next day because of the <= test.
     */
    static long nextOvernight(long now) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now);
        calendar.set(Calendar.HOUR_OF_DAY, OVERNIGHT_HOUR);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        if (calendar.getTimeInMillis() <= now) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return calendar.getTimeInMillis();
    }

    private int readBatteryLevel() {
        // Passing a null receiver reads the sticky battery broadcast without registering anything,
        // so nothing needs unregistering.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return -1;
        }
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // Scales the raw level to a percentage, so level 150 on scale 200 gives 75. A missing
        // level or a scale of 0 or less gives -1, which execute treats as unknown.
        return level < 0 || scale <= 0 ? -1 : level * 100 / scale;
    }
}
