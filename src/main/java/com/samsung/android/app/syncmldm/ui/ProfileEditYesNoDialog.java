/*
 * A Yes/No dialog whose text and Yes action come from two overridable methods; the defaults here
 * ask about the server profile and open it through XUINetProfileActivity. The title argument is
 * stored in the arguments bundle under "title".
 */
package com.samsung.android.app.syncmldm.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.wssyncmldm.R;

/** Asks whether to leave this editor for the other one; Yes opens it (unsaved edits are dropped). */
public class ProfileEditYesNoDialog extends DialogFragment {

    public static ProfileEditYesNoDialog newInstance(int title) {
        ProfileEditYesNoDialog dialog = new ProfileEditYesNoDialog();
        Bundle args = new Bundle();
        args.putInt("title", title);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.STR_DM_TITLE)
                .setMessage(message())
                .setPositiveButton(R.string.STR_BTN_OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openOther();
                    }
                })
                .setNegativeButton(R.string.STR_BTN_NO, null)
                .create();
    }

    /**
     * This is protected so a subclass can swap the question and, together with openOther, the
     * target it opens.
     */
    protected String message() {
        return "Edit the server profile instead?";
    }

    protected void openOther() {
        XUINetProfileActivity.openProfileActivity();
    }
}
