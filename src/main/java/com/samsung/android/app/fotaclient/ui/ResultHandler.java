/*
 * Bound to the main looper so that handleMessage can dismiss the progress, show a toast and finish
 * RegisterDialogActivity on the UI thread. The status is stored in the activity's resultCode
 * field, then returned as the result code and under the "result" extra.
 */
package com.samsung.android.app.fotaclient.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.samsung.android.app.fotaclient.log.AppLog;

import java.net.HttpURLConnection;

/**
 * Takes RegisterDeviceUIIntentService's reply (what 100, arg1 the status): 200 is a registered device,
 * anything else shows its failure toast. Either way the status is the screen's result.
 */
class ResultHandler extends Handler {
    RegisterDialogActivity activity;

    ResultHandler(RegisterDialogActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages with any other what value are dropped without touching the activity.
        if (msg.what != 100) {
            return;
        }
        AppLog.DEFAULT.info("Register result: " + msg.arg1);
        activity.dismissProgress();
        activity.resultCode = msg.arg1;
        if (activity.resultCode != HttpURLConnection.HTTP_OK) {
            activity.showToast(activity, activity.getFailMessageRes(activity.resultCode));
        }
        activity.setResult(activity.resultCode, new Intent().putExtra("result", activity.resultCode));
        // Finishes on success and failure alike, after setResult, so the caller receives the
        // status.
        activity.finish();
    }
}
