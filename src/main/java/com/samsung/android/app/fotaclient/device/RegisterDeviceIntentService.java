/*
 * Runs device registration on the IntentService worker thread by stepping a RegisterStateMachine
 * until it reports DONE. The intent's content is never read; it is only checked for null.
 */
package com.samsung.android.app.fotaclient.device;

import android.app.IntentService;
import android.content.Intent;

import com.samsung.android.app.fotaclient.log.AppLog;

import unnamed.RegisterStateMachine;
import unnamed.RegisterState;

public class RegisterDeviceIntentService extends IntentService {

    public RegisterDeviceIntentService() {
        super("Service[FOTA_RegisterDevice_IntentService]");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        AppLog.Logger.info("Register State: Start registration");

        if (intent == null) {
            AppLog.Logger.error("Intent is null!!");
            return;
        }

        RegisterStateMachine sm = new RegisterStateMachine(getBaseContext());

        // IntentService handles intents one at a time, so later registration intents wait until
        // this loop reaches DONE.
        while (sm.getState() != RegisterState.DONE) {
            sm.step();
        }

        AppLog.Logger.info("Register State: Finish registration");
    }
}
