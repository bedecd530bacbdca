package com.samsung.android.app.fotaclient.ui;

import android.view.View;

/**
 * The privacy policy has one text view: opening lifts its line limit, closing puts back the limit it
 * starts with (fewer lines for Korea, which shows three sections).
 */
class PrivacyPolicyExpanderClickListener implements View.OnClickListener {
	private final DisclaimerActivity activity;

	PrivacyPolicyExpanderClickListener(DisclaimerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// A limit of Integer.MAX_VALUE marks the open state; any other limit counts as closed, so
		// the first click opens.
		boolean expand = activity.privacyPolicyText.getMaxLines() != Integer.MAX_VALUE;
		if (expand) {
			activity.privacyPolicyText.setMaxLines(Integer.MAX_VALUE);
		} else {
			// On close the limit comes from DisclaimerActivity statics chosen by isKoreanCountry:
			// collapsedMaxLines for Korea, expandedMaxLines otherwise.
			activity.privacyPolicyText.setMaxLines(activity.isKoreanCountry
					? DisclaimerActivity.collapsedMaxLines : DisclaimerActivity.expandedMaxLines);
		}
		// Rotates clockwise on open and anticlockwise on close.
		activity.expanderButton3.startAnimation(expand ? activity.rotateClockwiseAnimation
				: activity.rotateAnticlockwiseAnimation);
	}
}
