/*
 * Runs queued FOTA intents on the IntentService worker thread. It dispatches each one to a state
 * handler only if the intent's "state" extra equals the state AutoTestRegistrar currently stores.
 * Stale requests whose state no longer matches are logged and dropped.
 */
package com.samsung.android.app.fotaclient;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.app.fotaclient.log.AppLog;

public class ProcessFOTAMainIntentService extends IntentService {

    public ProcessFOTAMainIntentService() {
        super("Service[ProcessFOTAMainIntentService]");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        if (intent == null) {
            AppLog.Logger.logError("intent is null!!");
            return;
        }

        // A missing "state" extra yields -1, so such a request proceeds only if the stored state
        // is also -1.
        int intentState = intent.getIntExtra("state", -1);
        int curState = AutoTestRegistrar.getCurrentState(this.getBaseContext());

        if (curState != intentState) {
            AppLog.Logger.logWarning("Request state:" + AutoTestRegistrar.stateName(intentState) +
                " is not matched Current state: " + AutoTestRegistrar.stateName(curState));
            return;
        }

        Context context = this.getBaseContext();
        String action = intent.getAction();

        AppLog.Logger.logDebug("State: " + AutoTestRegistrar.stateName(curState) + " Action: " + action);

        // Only the idle and registering states have handlers. In any other matching state the
        // intent is accepted but nothing is done.
        switch (curState) {
            case AutoTestRegistrar.STATE_IDLE:
                new IdleStateHandler().handle(context, intent);
                break;

            case AutoTestRegistrar.STATE_REGISTERING:
                new DownloadStateHandler().handle(context, intent);
                break;

        }
    }
}
