/*
 * Reacts to the campaign-loaded broadcast by dispatching the next queued campaign message; every
 * other action is only logged at verbose level.
 */
package com.samsung.android.app.fotaclient.device;

import android.content.Context;
import android.content.Intent;

import com.samsung.android.app.fotaclient.ActionReceiver;
import com.samsung.android.app.fotaclient.log.AppLog;

import unnamed.CampaignIntents;

public class CampaignReceiver extends ActionReceiver {

    @Override
    public void onMessage(Context context, Intent intent, String action) {
        AppLog.Logger.verbose("Receive broadcast meassage:" + action);
        // Calling equals on the literal tolerates a null action.
        if ("com.samsung.fota.push.intent.CAMPAIGN_LOADED".equals(action)) {
            CampaignIntents.instance.dispatchNext(context);
        }
    }
}
