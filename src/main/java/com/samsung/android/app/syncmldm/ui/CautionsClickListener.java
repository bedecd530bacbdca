/*
 * Opens the full Cautions text as XUISImpleMessageActivity with action "226", from whichever
 * activity the listener was given.
 */
package com.samsung.android.app.syncmldm.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/** A tap on the Cautions text opens them in full (message 226). */
public class CautionsClickListener implements View.OnClickListener {

    private final Activity activity;

    public CautionsClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The confirm screens must not take this leave as the user walking away.
        if (activity instanceof XUIFotaAutoInstallActivity) {
            // The flag is set before startActivity so the host sees it when the new screen takes
            // it to the background; any other host gets no flag.
            XUIFotaAutoInstallActivity.mDoNotFinishFlag = true;
        } else if (activity instanceof XUIInstallConfirmActivity) {
            XUIInstallConfirmActivity.skipUserLeaveHint = true;
        }
        activity.startActivity(new Intent("226", null, activity, XUISImpleMessageActivity.class));
    }
}
