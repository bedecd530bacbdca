/*
 * Handles the lazy-boot broadcast by running post-boot work on a background thread. It schedules
 * device registration if needed. For a device that is already registered, it also restarts the
 * polling and policy timers and sends a boot-resume event to the scheduler.
 */
package com.samsung.android.fotaagent.receiver;

import android.content.Context;

import com.dorbevia.adapter.logmanager.IDMDebug;
import com.dorbevia.fotaagent.scheduler.IDMSchedulerHandler;
import com.dorbevia.fotaagent.scheduler.intentresume.IDMIntentResumeExecutor;
import com.dorbevia.fotaagent.scheduler.interfaces.IDMSchedulerInterface;
import com.samsung.android.fotaagent.common.feature.FotaFeature;
import com.samsung.android.fotaagent.device.db.FotaSetting;
import com.samsung.android.fotaagent.device.polling.Polling;
import com.samsung.android.fotaagent.device.registration.RegistrationHelper;
import com.samsung.android.fotaagent.policy.afw.duration.PolicyManager;

public class LazyBootCompletedReceiver extends SafeBroadcastReceiver {

    static public final String ACTION_LAZY_BOOT_COMPLETED = "com.samsung.intent.action.LAZY_BOOT_COMPLETE";

    @Override
    protected void handle() {
        IDMDebug.I("Receive broadcast message:" + getAction());
        switch (getAction()) {
            case ACTION_LAZY_BOOT_COMPLETED:
                // The work runs on a new thread so handle() returns at once, and locking on the
                // class object makes overlapping broadcasts run one at a time across receiver
                // instances.
                new Thread(() -> {
                    synchronized (LazyBootCompletedReceiver.class) {
                        handleActionBootCompletedLocked();
                    }
                }).start();
                break;
            default:
                IDMDebug.W("unexpected action");
        }
    }

    void handleActionBootCompletedLocked() {
        Context context = getContext();
        RegistrationHelper.scheduleDeviceRegistrationIfNeeded(context, FotaFeature.mRegistrationWaitingTime);
        // Timers and the resume event apply only to registered devices, and an unregistered device
        // depends on the registration scheduled above.
        if (FotaSetting.instance.isDeviceRegistered(context)) {
            restartTimers(context);
            IDMSchedulerHandler
                    .getInstance()
                    .idmSendMessage(
                            IDMSchedulerInterface.IDM_SCHEDULE_EVENT.SCHEDULE_EVENT_INTENT_RESUME,
                            IDMIntentResumeExecutor.BOOT_RESUME,
                            0L);
        }
    }

    /**
     * Both timers are restarted from scratch after boot.
     */
    void restartTimers(Context context) {
        Polling.instance.restartPollingTimer(context);
        new PolicyManager().startPolicyTimerAfterReboot();
    }
}
