/*
 * Shows the postpone choice list for XUIFotaPostponeActivity, turns the picked row into a postpone
 * call on that activity, and then closes the activity. The list is built from the activity's
 * static current state, so the overnight row exists only in the update state. Rows are matched to
 * the CHOICE constants by their position, so the order of the choices array and the constants must
 * stay aligned.
 */
package com.samsung.android.app.syncmldm.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.wssyncmldm.R;

/**
 * The postpone choices: 3 or 24 hours, and for an update waiting to install also overnight
 * (a random time between 02:00 and 05:00, installed automatically).
 */
public class PostponeFragment extends DialogFragment implements DialogInterface.OnClickListener {

    /**
     * These are row positions as setItems reports them: 0, 1 and 2 follow the order of the choices
     * array.
     */
    static final int CHOICE_3_HOURS = 0;
    static final int CHOICE_24_HOURS = 1;
    static final int CHOICE_OVERNIGHT = 2;

    public static PostponeFragment newInstance() {
        return new PostponeFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        XUIFotaPostponeActivity activity = (XUIFotaPostponeActivity) getActivity();
        String[] choices;
        if (XUIFotaPostponeActivity.currentState == XUIFotaPostponeActivity.stateUpdate) {
            choices = new String[] {getString(R.string.STR_POSTPONE_3_HOURS), getString(R.string.STR_POSTPONE_24_HOURS),
                    getString(R.string.STR_BTN_OVERNIGHT)};
        } else {
            choices = new String[] {getString(R.string.STR_POSTPONE_3_HOURS), getString(R.string.STR_POSTPONE_24_HOURS)};
        }
        // The dialog is stored on the activity as well as returned, so the activity holds the same
        // dialog the fragment shows.
        activity.postponeDialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.STR_POSTPONE_TITLE)
                .setItems(choices, this)
                .setNegativeButton(R.string.STR_BTN_CANCEL, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getActivity().finish();
                    }
                })
                .create();
        // With the fragment not cancelable, back or a touch outside does not close it, so Cancel
        // or a row is the only way out.
        setCancelable(false);
        return activity.postponeDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case CHOICE_24_HOURS:
                XUIFotaPostponeActivity.postponeByDelay(1);
                break;
            case CHOICE_OVERNIGHT:
                XUIFotaPostponeActivity.postponeUntil(
                        XUIInstallConfirmActivity.randomScheduleTime().getTimeInMillis(), false, true);
                break;
            // Position 0, the 3 hours row, lands here, as would any unexpected position.
            default:
                XUIFotaPostponeActivity.postponeByDelay(0);
                break;
        }
        // Every choice ends the activity, just as Cancel does.
        getActivity().finish();
    }
}
