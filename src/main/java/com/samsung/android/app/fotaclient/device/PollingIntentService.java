package com.samsung.android.app.fotaclient.device;

import android.app.IntentService;
import android.content.Intent;

import com.samsung.android.app.fotaclient.log.AppLog;
import com.samsung.android.fotaagent.device.polling.PollingState;
import com.samsung.android.fotaagent.device.polling.PollingStateContext;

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

        PollingStateContext sm = new PollingStateContext(getBaseContext());

        // Steps the polling state machine to POLLING_FINISH on the worker thread, whose run()
        // throws, so the loop stops before it. The intent is only checked for null.
        while (sm.getState() != PollingState.POLLING_FINISH) {
            sm.run();
        }

        AppLog.Logger.info("Polling State: Finish to check polling");
    }
}
