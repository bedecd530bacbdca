/*
 * Forwards a click on a text to the View stored as its tag through performClick, so the text
 * behaves like its expander.
 */
package com.samsung.android.app.fotaclient.ui;

import android.view.View;

/** A tap on a text section works its expander, which the text view carries as its tag. */
class DisclaimerTextClickListener implements View.OnClickListener {
	private final DisclaimerActivity activity;

	DisclaimerTextClickListener(DisclaimerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Skipped when the tag is not a View or the activity is finishing.
		if (v.getTag() instanceof View && !activity.isFinishing()) {
			((View) v.getTag()).performClick();
		}
	}
}
