/*
 * Builds the campaign AlertDialog from its arguments bundle and writes the user's choice back to
 * the hosting CampaignActivity's userEvent field before finishing it. It also stores the created
 * dialog in the activity's dialog field, so the activity holds a reference to it.
 */
package com.samsung.android.app.fotaclient.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * The campaign as a dialog: title, message and up to three buttons, one per "buttonId" (its label)
 * in the dialog's positive, negative and neutral places, each with the matching "buttonEvent" (1 OK,
 * 2 cancel, 3 positive, 4 neutral). The choice is left in the
 * activity's userEvent and the activity is finished, so its onDestroy acts on it; backing out is a
 * cancel.
 */
public class CampaignDialogFragment extends DialogFragment {

    public static DialogFragment newInstance(Bundle arguments) {
        CampaignDialogFragment f = new CampaignDialogFragment();
        f.setArguments(arguments);
        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The fragment must be hosted by a CampaignActivity; any other activity fails this cast.
        final CampaignActivity activity = (CampaignActivity) getActivity();
        Bundle args = getArguments();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(args.getString("title"))
                .setMessage(args.getString("message"));
        String[] labels = args.getStringArray("buttonId");
        final int[] events = args.getIntArray("buttonEvent");
        // The loop stops at the shorter array, so three labels with two events give two buttons,
        // and a missing array gives none.
        for (int i = 0; labels != null && events != null && i < labels.length && i < events.length; i++) {
            // Copied into a final local so that each listener keeps its own event.
            final int event = events[i];
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    activity.userEvent = event;
                    activity.finish();
                }
            };
            if (i == 0) {
                builder.setPositiveButton(labels[i], listener);
            } else if (i == 1) {
                builder.setNegativeButton(labels[i], listener);
            } else {
                // AlertDialog has one neutral button, so a fourth label replaces the third.
                builder.setNeutralButton(labels[i], listener);
            }
        }
        activity.dialog = builder.create();
        return activity.dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // getActivity can be null once the fragment is detached, and the choice is then dropped.
        CampaignActivity activity = (CampaignActivity) getActivity();
        if (activity != null) {
            activity.userEvent = 2;
            activity.finish();
        }
    }
}
