/*
 * Handles triggers while a registration is in progress. On boot it resets the controller and then
 * schedules registration anew, in that order; every other action only logs and leaves the stored
 * state unchanged.
 */
package com.samsung.android.app.fotaclient;

import android.content.Context;
import android.content.Intent;

import com.samsung.android.app.fotaclient.log.AppLog;

import unnamed.RegisterController;
import unnamed.RegisterScheduler;

/**
 * Registering: a boot means the request was cut off, so it starts again; anything else waits
 * for it.
 */
public class DownloadStateHandler {

    public void handle(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            RegisterController.instance.resetState(context);
            RegisterScheduler.INSTANCE.registerDevice(context);
        } else {
            AppLog.Logger.logInfo("Registration in progress");
        }
    }
}
