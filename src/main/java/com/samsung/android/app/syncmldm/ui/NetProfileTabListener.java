/*
 * A ProfileTabListener for the connection reference's tab, adding nothing to its base class.
 */
package com.samsung.android.app.syncmldm.ui;

import android.app.Activity;

/** The connection reference's tab; it shows its editor as a profile tab does. */
public class NetProfileTabListener extends ProfileTabListener {

    public NetProfileTabListener(Activity activity, String fragmentClassName) {
        super(activity, fragmentClassName);
    }
}
