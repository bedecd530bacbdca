/*
 * Toggles the Cautions text between shown and gone on each tap, and plays the matching rotation on
 * the arrow image.
 */
package com.samsung.android.app.syncmldm.ui;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

/** The expander of the Cautions text: it shows or hides the text and turns the arrow. */
public class MoreToggleClickListener implements View.OnClickListener {

    private final TextView cautions;
    private final ImageView moreButton;
    private final Animation rotateOpen;
    private final Animation rotateClose;

    public MoreToggleClickListener(Activity activity, TextView cautions, ImageView moreButton,
            Animation rotateOpen, Animation rotateClose) {
        this.cautions = cautions;
        this.moreButton = moreButton;
        this.rotateOpen = rotateOpen;
        this.rotateClose = rotateClose;
    }

    @Override
    public void onClick(View v) {
        // Only VISIBLE counts as open; text that is GONE or INVISIBLE is made visible and gets the
        // open rotation.
        if (cautions.getVisibility() == View.VISIBLE) {
            cautions.setVisibility(View.GONE);
            moreButton.startAnimation(rotateClose);
        } else {
            cautions.setVisibility(View.VISIBLE);
            moreButton.startAnimation(rotateOpen);
        }
    }
}
