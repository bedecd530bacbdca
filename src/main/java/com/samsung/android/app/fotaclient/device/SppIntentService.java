package com.samsung.android.app.fotaclient.device;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.samsung.android.app.fotaclient.log.AppLog;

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
            AppLog.instance.e("Intent is null!!");
            return;
        }

        final String pushMsg = intent.getStringExtra("msg");
        AppLog.instance.v("Received: " + pushMsg);

        // Null and empty messages are dropped before parsing.
        if (TextUtils.isEmpty(pushMsg)) {
            AppLog.instance.w("Push message is empty");
            return;
        }

        PushContent content;

        // Only IllegalArgumentException is treated as a malformed message. Any other exception
        // from the parser propagates.
        try {
            content = new PushContent(pushMsg);
        } catch (IllegalArgumentException e) {
            AppLog.instance.w("Push message is not vaild");
            return;
        }

        AppLog.instance.i("Push State: Start to receive push [SPP]");

        // Step the push handler until it reaches its final state
        PushStateContext stateContext = new PushStateContext(getBaseContext(), pushMsg, content);
        // The loop has no bound. It blocks this worker until run() reaches PUSH_FINISH.
        while (stateContext.getState() != PushState.PUSH_FINISH) {
            stateContext.run();
        }

        AppLog.instance.i("Push State: Finish to receive push");
    }
}
