/*
 * Sets RegisterDialogActivity's resultCode field and returns it to the caller both as the result
 * code and as a "result" extra.
 */
package com.samsung.android.app.fotaclient.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.samsung.android.app.fotaclient.log.AppLog;
import com.samsung.android.fotaagent.network.response.ResultType;

/** Backing out of the progress dialog ends the screen with 800, the user-cancel result. */
class CancelListener implements DialogInterface.OnCancelListener {
    private final RegisterDialogActivity activity;

    CancelListener(RegisterDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        AppLog.DEFAULT.info("Register canceled by user");
        activity.resultCode = ResultType.FAIL_USER_CANCEL;
        // setResult comes before finish so that the caller receives the code.
        activity.setResult(activity.resultCode, new Intent().putExtra("result", activity.resultCode));
        activity.finish();
    }
}
