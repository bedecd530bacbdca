/*
 * Handles a finger lift on the terms texts: it maps the touch point to a character offset and, if
 * a URLSpan covers it, starts a view intent for that link's URL through the activity.
 */
package com.samsung.android.app.fotaclient.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.samsung.android.app.fotaclient.log.AppLog;

/**
 * Opens the links of the terms texts from the disclaimer screen; a device with nothing to open them
 * only logs it. A touch beside a link is left to the text's own click listener.
 */
class DisclaimerMovementMethod extends LinkMovementMethod {
	private final DisclaimerActivity activity;

	DisclaimerMovementMethod(DisclaimerActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
		// Only the lift decides; down and move events go to LinkMovementMethod unchanged.
		if (event.getAction() != MotionEvent.ACTION_UP) {
			return super.onTouchEvent(widget, buffer, event);
		}
		Layout layout = widget.getLayout();
		if (layout == null) {
			// With no layout yet there is no text to hit, so the touch is left unhandled.
			return false;
		}
		// Removes padding and adds scroll so that a touch on scrolled text maps to the right line
		// and character.
		int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
		int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
		int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
		URLSpan[] links = buffer.getSpans(offset, offset, URLSpan.class);
		if (links.length == 0) {
			// False lets the TextView's own click listener run for a tap beside a link.
			return false;
		}
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(links[0].getURL())));
		} catch (ActivityNotFoundException e) {
			// The event still counts as consumed, so nothing else handles this tap.
			AppLog.Logger.exception(e);
		}
		return true;
	}
}
