/*
 * Processes push intents that GcmReceiver hands over while holding a wake lock. Send-error and
 * deleted-message notices are only logged. An ordinary message has its "msg" extra parsed into
 * PushContent, and a PushStateContext is then run on this worker thread until PUSH_FINISH. The
 * finally block completes the wakeful intent on every path inside the try, including early returns
 * and exceptions.
 */
package com.samsung.android.app.fotaclient.device;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.samsung.android.app.fotaclient.log.AppLog;

import com.samsung.android.fotaagent.device.push.PushContent;
import com.samsung.android.fotaagent.device.push.PushState;
import com.samsung.android.fotaagent.device.push.PushStateContext;

public class GcmIntentService extends IntentService {

    public GcmIntentService() {
        super("Service[FOTA_GcmIntentService]");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // This return sits before the try, so completeWakefulIntent is not called for a null
        // intent.
        if (intent == null) {
            AppLog.Logger.error("Intent is null!!");
            return;
        }

        try {
            Bundle extras = intent.getExtras();
            GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
            String messageType = gcm.getMessageType(intent);

            // Empty extras end processing with no logging; the finally block still completes the
            // intent.
            if (extras == null || extras.isEmpty()) {
                return;
            }

            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                AppLog.Logger.info("Send error: " + extras.toString());
            }
            else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                AppLog.Logger.info("Deleted messages on server: " + extras.toString());
            }
            else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                // Only the "msg" string extra is read; other extras are ignored.
                String message = extras.getString("msg");
                AppLog.Logger.debug("Received: " + message);

                if (TextUtils.isEmpty(message)) {
                    AppLog.Logger.warn("Push message is empty");
                    return;
                }

                PushContent parser;
                try {
                    // Only IllegalArgumentException counts as an invalid message. Any other
                    // exception propagates after the finally block runs.
                    parser = new PushContent(message);
                } catch (IllegalArgumentException e) {
                    AppLog.Logger.warn("Push message is not vaild");
                    return;
                }

                AppLog.Logger.info("Push State: Start to receive push [GCM]");

                // The machine receives both the raw text and its parsed form.
                PushStateContext sm = new PushStateContext(getBaseContext(), message, parser);

                // Runs synchronously until PUSH_FINISH. The wakeful intent is completed only after
                // the machine finishes.
                while (sm.getState() != PushState.PUSH_FINISH) {
                    sm.run();
                }

                AppLog.Logger.info("Push State: Finish to receive push");
            }
        } finally {
            // Called with the same intent object that GcmReceiver passed to startWakefulService,
            // which lets the wake lock started there be released.
            GcmReceiver.completeWakefulIntent(intent);
        }
    }
}
