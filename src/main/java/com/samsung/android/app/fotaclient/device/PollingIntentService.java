package com.samsung.android.app.fotaclient.device;

import android.app.IntentService;
import android.content.Intent;

import com.samsung.android.app.fotaclient.log.AppLog;

import unnamed.PollingStateMachine;
import unnamed.PollingState;

public class PollingIntentService extends IntentService {

    public PollingIntentService() {
        super("Service[OMC_PolllingIntentService]");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        AppLog.Logger.info("Polling State: Start to check polling");

        if (intent == null) {
            AppLog.Logger.error("Intent is null!!");
            return;
        }

        PollingStateMachine sm = new PollingStateMachine(getBaseContext());

        // Steps the polling state machine to DONE on the worker thread. The intent is only checked
        // for null; its contents are never read.
        while (sm.getState() != PollingState.DONE) {
            sm.step();
        }

        AppLog.Logger.info("Polling State: Finish to check polling");
    }
}
