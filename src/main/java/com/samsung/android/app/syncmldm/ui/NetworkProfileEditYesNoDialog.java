/*
 * A ProfileEditYesNoDialog whose message asks about the network profile and whose other action
 * opens the network profile editor through XUIProfileActivity.
 */
package com.samsung.android.app.syncmldm.ui;

import android.os.Bundle;

/** The server profile editor's way to the network profile editor. */
public class NetworkProfileEditYesNoDialog extends ProfileEditYesNoDialog {

    public static NetworkProfileEditYesNoDialog newInstance(int title) {
        NetworkProfileEditYesNoDialog dialog = new NetworkProfileEditYesNoDialog();
        Bundle args = new Bundle();
        // The title is a string resource id, passed in the arguments under "title".
        args.putInt("title", title);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    protected String message() {
        return "Edit the network profile instead?";
    }

    @Override
    protected void openOther() {
        XUIProfileActivity.openNetworkProfileActivity();
    }
}
