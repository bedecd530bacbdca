/*
 * A ScrollingMovementMethod whose constructor takes the host activity and builds the plain
 * scrolling behaviour.
 */
package com.samsung.android.app.syncmldm.ui;

import android.app.Activity;
import android.text.method.ScrollingMovementMethod;

/** Lets the Cautions text scroll inside its view. */
public class CautionsMovementMethod extends ScrollingMovementMethod {

    public CautionsMovementMethod(Activity activity) {
        super();
    }
}
