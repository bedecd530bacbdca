/*
 * Adds two helpers to the framework TimePicker and passes both constructors straight to it.
 */
package com.sec.android.fota.variant.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.TimePicker;

/** The app's time picker: the framework's spinner TimePicker with a flip-in animation and edit mode. */
public class SecTimePicker extends TimePicker {

    public SecTimePicker(Context context) {
        super(context);
    }

    public SecTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Fades the picker in over the given time. */
    public void startFlipAnimation(int durationMs) {
        AlphaAnimation flip = new AlphaAnimation(0f, 1f);
        // A negative duration makes setDuration throw IllegalArgumentException.
        flip.setDuration(durationMs);
        startAnimation(flip);
    }

    /** Edit mode lets the fields take focus and typing; off it leaves them for the spinners only. */
    public void setEditMode(boolean editMode) {
        setDescendantFocusability(editMode ? FOCUS_AFTER_DESCENDANTS : FOCUS_BLOCK_DESCENDANTS);
        if (!editMode) {
            // Blocking descendants stops new focus but does not take focus from a field that
            // already has it, so that field is cleared here.
            View focused = findFocus();
            if (focused != null) {
                focused.clearFocus();
            }
        }
    }
}
