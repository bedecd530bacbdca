/*
 * Swaps the short and full general disclaimer texts on a click and turns the expander icon with
 * the activity's shared rotate animations. The static toggle works on any Min/Max pair, so the
 * personal info section reuses it.
 */
package com.samsung.android.app.fotaclient.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/** Opens or closes the general disclaimer: the short (Min) and the full (Max) text swap places. */
class DisclaimerExpanderClickListener implements View.OnClickListener {
	private final DisclaimerActivity activity;

	DisclaimerExpanderClickListener(DisclaimerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		toggle(activity, activity.expanderButton1, activity.simpleDisclaimerMin, activity.simpleDisclaimerMax);
	}

	/** Shared with the personal info section, which has the same Min/Max pair. */
	static void toggle(DisclaimerActivity activity, ImageView expander, TextView min, TextView max) {
		// The full text's visibility holds the state: anything but VISIBLE counts as closed, so a
		// click opens it.
		boolean expand = max.getVisibility() != View.VISIBLE;
		max.setVisibility(expand ? View.VISIBLE : View.GONE);
		min.setVisibility(expand ? View.GONE : View.VISIBLE);
		expander.startAnimation(expand ? activity.rotateClockwiseAnimation : activity.rotateAnticlockwiseAnimation);
	}
}
