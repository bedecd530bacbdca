package com.samsung.android.app.fotaclient.ui;

import android.view.View;

/**
 * Click listener that asks the disclaimer activity to show its later dialog.
 */
class LaterClickListener implements View.OnClickListener {
	private final DisclaimerActivity activity;

	LaterClickListener(DisclaimerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showLaterDialog();
	}
}
