/*
 * Picks the next step for an idle device from the stored registration, then the terms flag, then
 * the action. Unregistered devices return early, so polling and pull requests run only once the
 * device is registered.
 */
package com.samsung.android.app.fotaclient;

import android.content.Context;
import android.content.Intent;

import com.samsung.android.app.fotaclient.db.DeviceStatus;
import com.samsung.android.app.fotaclient.log.AppLog;
import com.samsung.android.fotaagent.device.polling.Polling;

import unnamed.RegisterScheduler;

/**
 * Idle: an unregistered device registers once the terms are agreed (asked on boot or a manual
 * request); a registered one restarts polling on boot and asks the DM client on a manual request.
 */
public class IdleStateHandler {
    static final String ACTION_SOFTWARE_UPDATE = "sec.fota.action.SOFTWARE_UPDATE";
    private static final String ACTION_PULL = "sec.fota.pull.intent.RECEIVE";

    public void handle(Context context, Intent intent) {
        String action = intent.getAction();
        // Boot or the manual update action; only these may open the terms screen.
        boolean userOrBoot = Intent.ACTION_BOOT_COMPLETED.equals(action) || ACTION_SOFTWARE_UPDATE.equals(action);

        if (!DeviceStatus.INSTANCE.isDeviceRegistered(context)) {
            if (!DeviceStatus.INSTANCE.isDisclaimerRequired(context)) {
                // With the terms already agreed, registration is scheduled on any action, not only
                // on boot or a manual request.
                RegisterScheduler.INSTANCE.registerDevice(context);
            } else if (userOrBoot) {
                // showDisclaimer checks registration again, but the device is unregistered here,
                // so it always starts the terms activity.
                new AutoTestRegistrar().showDisclaimer(context, intent);
            } else {
                AppLog.Logger.logInfo("Not registered, terms not agreed");
            }
            return;
        }

        // On a registered device, actions other than boot and the manual update do nothing.
        if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            Polling.instance.restartPollingTimer(context);
        } else if (ACTION_SOFTWARE_UPDATE.equals(action)) {
            context.sendBroadcast(new Intent(ACTION_PULL).setPackage(context.getPackageName()));
        }
    }
}
