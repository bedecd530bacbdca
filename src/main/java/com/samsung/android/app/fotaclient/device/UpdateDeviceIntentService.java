/*
 * Runs one device-info update on the worker thread. The "Update.type" extra, or -1 when it is
 * absent, goes to DeviceUpdater, and step() is called until the updater reports DONE.
 */
package com.samsung.android.app.fotaclient.device;

import android.app.IntentService;
import android.content.Intent;

import com.samsung.android.app.fotaclient.log.AppLog;

import unnamed.DeviceUpdater;
import unnamed.UpdateState;

public class UpdateDeviceIntentService extends IntentService {

    public UpdateDeviceIntentService() {
        super("Service[FOTA_UpdateDeviceIntentService]");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        AppLog.instance.i("Update State: Start to update device Info");

        if (intent == null) {
            AppLog.instance.e("Intent is null!!");
            return;
        }

        // Step the updater until it reaches its final state
        DeviceUpdater updater = new DeviceUpdater(getBaseContext(), intent.getIntExtra(
                "Update.type", -1));
        // The loop has no bound, so it holds this worker until DONE is reached, and queued intents
        // wait until then.
        while (updater.getState() != UpdateState.DONE) {
            updater.step();
        }

        AppLog.instance.i("Update State: Finish to update device Info");
    }

}
