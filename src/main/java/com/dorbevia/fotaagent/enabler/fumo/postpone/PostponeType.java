/*
 * Records a chosen postpone through the task's postpone adapter and arms an AlarmManager listener
 * for each task. When that listener fires, it raises the stored postpone count and starts the
 * install handler. A static map keyed by task id holds each armed listener so that a later arm or
 * cancel can withdraw it. NONE overrides set to clear the postpone instead of arming, and its
 * status update shows the install-confirm screen in place of the postponed indicator.
 */
package com.dorbevia.fotaagent.enabler.fumo.postpone;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dorbevia.adapter.logmanager.IDMDebug;
import com.dorbevia.fotaagent.IDMApplication;
import com.dorbevia.fotaagent.enabler.fumo.IDMFumoInstallHandler;
import com.dorbevia.fotaagent.enabler.fumo.uimanager.taskevent.IDMFumoTaskInstallConfirm;
import com.dorbevia.fotaagent.enabler.ui.IDMUINotificationManager;
import com.dorbevia.fotaagent.enabler.ui.notification.manager.NotificationType;

import java.util.HashMap;
import java.util.Map;

/**
 * How an install is put off. The postponed types install by themselves when their alarm rings;
 * the alarm lives in this process, so it is set again after a restart (restartAlarmTimerFor).
 */
public enum PostponeType {
    NONE(0) {
        @Override
        public void set(long postponedTimeMs, String taskId) {
            cancel(taskId);
        }

        @Override
        public void updateFumoStatusAndNotification(String taskId) {
            new IDMFumoTaskInstallConfirm(taskId).execute();
        }
    },
    // tonight, in the maintenance hours
    OVERNIGHT(1),
    // the same time tomorrow, after an overnight install was put off again
    ONE_DAY_LATER(2);

    /**
     * Guarded by synchronizing on the map itself, since the listener runs on the main thread while
     * set and cancel may come from other threads.
     */
    private static final Map<String, AlarmManager.OnAlarmListener> alarms = new HashMap<>();

    private final int status;

    PostponeType(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Any unmatched status falls back to NONE; for example, 7 gives NONE.
     */
    public static PostponeType valueOf(int status) {
        for (PostponeType type : values()) {
            if (type.status == status) {
                return type;
            }
        }
        return NONE;
    }

    /**
     * The type, start time, end time and auto-install flag are stored before the alarm is armed,
     * so restartAlarmTimerFor can later re-arm from the stored end time.
     */
    public void set(long postponedTimeMs, String taskId) {
        IDMDebug.I(this + " until " + postponedTimeMs);
        IDMFumoPostPoneInfoAdp adp = new IDMFumoPostPoneInfoAdp(taskId);
        adp.idmSetPostponeType(this);
        adp.idmSetCurrentTime(System.currentTimeMillis());
        adp.idmSetEndTime(postponedTimeMs);
        adp.idmSetAutoInstall(true);
        arm(postponedTimeMs, taskId);
    }

    public void restartAlarmTimerFor(String taskId) {
        arm(new IDMFumoPostPoneInfoAdp(taskId).idmGetEndTime(), taskId);
    }

    public void updateFumoStatusAndNotification(String taskId) {
        IDMUINotificationManager.getInstance().idmSetIndicator(NotificationType.IDM_NOTIFICATION_INSTALL_POSTPONED, taskId);
    }

    private static void arm(long timeMs, String taskId) {
        // Withdraws any earlier alarm of this task first, so calling set twice leaves one alarm,
        // at the later time.
        cancelAlarm(taskId);
        AlarmManager.OnAlarmListener listener = () -> {
            synchronized (alarms) {
                // The fired listener drops its own entry before doing any work, so a cancel during
                // the install finds nothing to withdraw.
                alarms.remove(taskId);
            }
            IDMFumoPostPoneInfoAdp adp = new IDMFumoPostPoneInfoAdp(taskId);
            adp.idmSetInstallPostPoneCount(adp.idmGetInstallPostPoneCount() + 1);
            IDMDebug.I("postponed install is due");
            new IDMFumoInstallHandler(IDMApplication.idmGetContext(), taskId).execute();
        };
        synchronized (alarms) {
            alarms.put(taskId, listener);
        }
        getAlarmManager().set(AlarmManager.RTC_WAKEUP, timeMs, "enabler:postpone", listener, new Handler(Looper.getMainLooper()));
    }

    private static void cancelAlarm(String taskId) {
        AlarmManager.OnAlarmListener listener;
        synchronized (alarms) {
            listener = alarms.remove(taskId);
        }
        if (listener != null) {
            getAlarmManager().cancel(listener);
        }
    }

    private static AlarmManager getAlarmManager() {
        return (AlarmManager) IDMApplication.idmGetContext().getSystemService(Context.ALARM_SERVICE);
    }

    public static void cancel(String taskId) {
        cancelAlarm(taskId);
        IDMFumoPostPoneInfoAdp adp = new IDMFumoPostPoneInfoAdp(taskId);
        // Writes only when the stored type differs from NONE, so a repeated cancel does no store
        // write.
        if (adp.idmGetPostponeType() != NONE) {
            adp.idmSetPostponeType(NONE);
        }
    }

    public static void cancel() {
        String[] taskIds;
        synchronized (alarms) {
            // Keys are copied under the lock and the alarms withdrawn afterwards, because
            // cancelAlarm removes entries from this same map. Stored types are left as they are.
            taskIds = alarms.keySet().toArray(new String[0]);
        }
        for (String taskId : taskIds) {
            cancelAlarm(taskId);
        }
    }
}
