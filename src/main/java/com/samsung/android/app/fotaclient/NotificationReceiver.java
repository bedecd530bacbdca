/*
 * Passes locale-changed broadcasts to a new AutoTestRegistrar and only logs any other action.
 */
package com.samsung.android.app.fotaclient;

import android.content.Context;
import android.content.Intent;

import com.samsung.android.app.fotaclient.log.AppLog;

public class NotificationReceiver extends ActionReceiver {

    @Override
    public void onReceive(Context context, Intent intent, String action) {

        AppLog.Logger.logInfo("Receive broadcast meassage:" + action);

        if (Intent.ACTION_LOCALE_CHANGED.equals(action)) {
            new AutoTestRegistrar().handle(context, intent);
        }
    }
}
