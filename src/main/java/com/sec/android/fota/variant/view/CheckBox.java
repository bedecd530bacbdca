/*
 * Adds nothing to the framework check box; both constructors pass straight to it, so inflation
 * from layout XML works.
 */
package com.sec.android.fota.variant.view;

import android.content.Context;
import android.util.AttributeSet;

/** The app's check box: the framework's, under the name its layouts use. */
public class CheckBox extends android.widget.CheckBox {

    public CheckBox(Context context) {
        super(context);
    }

    public CheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
