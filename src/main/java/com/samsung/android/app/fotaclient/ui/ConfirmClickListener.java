/*
 * Starts the registration screen for a result from the disclaimer activity, using the activity's
 * shared request code so that the reply can be matched.
 */
package com.samsung.android.app.fotaclient.ui;

import android.content.Intent;
import android.view.View;

import com.samsung.android.app.fotaclient.log.AppLog;

/** Confirm registers the device through RegisterDialogActivity, whose result onActivityResult takes. */
class ConfirmClickListener implements View.OnClickListener {
	private final DisclaimerActivity activity;

	ConfirmClickListener(DisclaimerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		AppLog.Logger.info("Confirm: register device");
		// The registration runs in the started activity, not in this listener.
		activity.startActivityForResult(new Intent(activity, RegisterDialogActivity.class),
				DisclaimerActivity.registerRequestCode);
	}
}
