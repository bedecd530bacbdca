/*
 * Routes two policy broadcasts to a fresh PolicyHelper each time. A system update policy change
 * goes to onPolicyChanged, and the custom expiry action goes to onPolicyExpired. Any other action
 * is only logged.
 */
package com.samsung.android.app.fotaclient;

import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.app.fotaclient.log.AppLog;

import unnamed.PolicyHelper;

public class PolicyReceiver extends ActionReceiver {

    @Override
    public void onReceive(Context context, Intent intent, String action) {

        AppLog.Logger.logInfo("Receive broadcast message:" + action);

        if (DevicePolicyManager.ACTION_SYSTEM_UPDATE_POLICY_CHANGED.equals(action)) {

            new PolicyHelper().onPolicyChanged(context);

        } else if ("com.samsung.fotaagent.intent.SYSTEM_UPDATE_POLICY_EXPIRED".equals(action)) {

            new PolicyHelper().onPolicyExpired(context);

        }
    }
}
