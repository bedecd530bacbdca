/*
 * Advances the campaign message queue on the IntentService worker thread. It deletes the message
 * whose id came in the extra, then either cancels the scheduler when no ids remain or reschedules
 * and dispatches the next message.
 */
package com.samsung.android.app.fotaclient.device;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.samsung.android.app.fotaclient.log.AppLog;

import unnamed.CampaignIntents;
import unnamed.CampaignScheduler;

public class CampaignIntentService extends IntentService {

    public CampaignIntentService() {
        super("Service[FOTA_CampaignIntentService]");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        AppLog.Logger.info("Campaign State: Start to read message");

        if (intent == null) {
            AppLog.Logger.error("Intent is null!!");
            return;
        }

        String id = intent.getStringExtra(CampaignIntents.EXTRA_MESSAGE_ID);

        AppLog.Logger.info("Campaign State: Remove previous message");

        // A missing or empty id ends the run before anything is deleted, so the scheduler is left
        // as it was.
        if (TextUtils.isEmpty(id)) {
            AppLog.Logger.error("Campaign State: Fail to read message id: " + id);
            return;
        }

        // If deletion fails, nothing is rescheduled or dispatched, so the queue stays unchanged.
        if (!CampaignIntents.instance.deleteMessage(getBaseContext(), id)) {
            AppLog.Logger.error("Campaign State: Fail to delete message id: " + id);
            return;
        }

        AppLog.Logger.info("Campaign State: Read next message");

        String ids[] = CampaignIntents.instance.getMessageIds(getBaseContext());
        // A null id array is handled the same as an empty one.
        if (ids == null || ids.length < 1) {
            AppLog.Logger.info("Campaign State: No more message");
            CampaignScheduler.instance.cancel(getBaseContext());
            return;
        }

        AppLog.Logger.info("Campaign State: Update next message");
        // The schedule is renewed before the next message is dispatched.
        CampaignScheduler.instance.schedule(getBaseContext());
        CampaignIntents.instance.dispatchNext(getBaseContext());

        AppLog.Logger.info("Campaign State: Finish to read message");
    }
}
