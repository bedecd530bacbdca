/*
 * Drops broadcasts without a context, intent or data URI, and hands the rest to the subclass's
 * onSecretCode with the intent's action.
 */
package com.samsung.android.app.fotaclient;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Secret-code broadcasts: the hook gets the action; the dialed code is the host of the data URI.
 */
public abstract class BaseSecretCodeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null || intent.getData() == null) {
            return;
        }
        // The code itself stays in intent.getData() for the hook to read.
        onSecretCode(context, intent, intent.getAction());
    }

    public abstract void onSecretCode(Context context, Intent intent, String action);
}
