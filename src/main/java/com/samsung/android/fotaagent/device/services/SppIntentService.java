/*
 * Handles push intents one at a time on the IntentService worker thread. It takes the msg string
 * extra, parses it into PushContent, then runs a PushStateContext until its state is PUSH_FINISH.
 */
package com.samsung.android.fotaagent.device.services;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.dorbevia.adapter.logmanager.IDMDebug;
import com.samsung.android.fotaagent.device.push.PushContent;
import com.samsung.android.fotaagent.device.push.PushState;
import com.samsung.android.fotaagent.device.push.PushStateContext;

public class SppIntentService extends IntentService {
    public SppIntentService() {
        super("Service[FOTA_SppIntentService]");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            IDMDebug.W("Intent is null!!");
            return;
        }
        String contentString = intent.getStringExtra("msg");
        IDMDebug.H("Received: " + contentString);
        PushContent content;
        // An empty or missing message is dropped before parsing.
        if (TextUtils.isEmpty(contentString)) {
            IDMDebug.V("Push message is empty");
            return;
        }
        try {
            // If the PushContent constructor throws IllegalArgumentException, handling ends
            // without running the state machine.
            content = new PushContent(contentString);
        } catch (IllegalArgumentException e) {
            IDMDebug.W("Push message is not vaild");
            return;
        }

        IDMDebug.I("Push State: Start to receive push [SPP]");
        PushStateContext context = new PushStateContext(getBaseContext(), contentString, content);
        // This loop ends only when run sets the state to PUSH_FINISH. The worker thread stays here
        // until then, so later intents wait in the queue.
        while (context.getState() != PushState.PUSH_FINISH) {
            context.run();
        }
        IDMDebug.I("Push State: Finish to receive push");
    }
}
