/*
 * Reads the activity's two checkboxes and sets its Confirm button's state directly through the
 * activity's fields.
 */
package com.samsung.android.app.fotaclient.ui;

import android.view.View;

/** Applies onResume's rule on every tick: Confirm is enabled only while both agreements are checked. */
class AgreeCheckClickListener implements View.OnClickListener {
	private final DisclaimerActivity activity;

	AgreeCheckClickListener(DisclaimerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.agreeDisclaimerCheck.isChecked() && activity.agreePersonalInfoCheck.isChecked()) {
			activity.confirmButton.setEnabled(true);
			activity.confirmButton.setAlpha(1.0F);
		} else {
			activity.confirmButton.setEnabled(false);
			// Clearing the pressed state keeps a disabled button from staying drawn as pressed,
			// and alpha 0.4 dims it.
			activity.confirmButton.setPressed(false);
			activity.confirmButton.setAlpha(0.4F);
		}
	}
}
