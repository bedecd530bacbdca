/*
 * Redirects each incoming broadcast to GcmIntentService in this package, starts it while holding a
 * wake lock, and reports RESULT_OK to the sender.
 */
package com.samsung.android.app.fotaclient.device;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;

import com.samsung.android.app.fotaclient.log.AppLog;

public class GcmReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // A null context or intent returns without starting the service or setting a result code.
        if (context == null) {
            AppLog.Logger.error("Context is null!!");
            return;
        }

        if (intent == null) {
            AppLog.Logger.error("Intent is null!!");
            return;
        }

        // Explicitly specify that GcmIntentService will handle the intent.
        ComponentName componentName = new ComponentName(context.getPackageName(), GcmIntentService.class.getName());
        // setComponent changes and returns the same intent, so its action and extras reach the
        // service intact.
        Intent wakefulIntent = intent.setComponent(componentName);
        startWakefulService(context, wakefulIntent);
        // A result code only matters to the sender of an ordered broadcast.
        setResultCode(Activity.RESULT_OK);
    }
}
