/*
 * Toggles the personal info section by passing expanderButton2 and the personalInfo Min/Max texts
 * to DisclaimerExpanderClickListener.toggle.
 */
package com.samsung.android.app.fotaclient.ui;

import android.view.View;

/** Opens or closes the personal information section (shown for Korea only). */
class PersonalInfoExpanderClickListener implements View.OnClickListener {
	private final DisclaimerActivity activity;

	PersonalInfoExpanderClickListener(DisclaimerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		DisclaimerExpanderClickListener.toggle(activity, activity.expanderButton2, activity.personalInfoMin,
				activity.personalInfoMax);
	}
}
