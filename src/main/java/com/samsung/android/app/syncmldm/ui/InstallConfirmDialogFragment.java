/*
 * Builds the install confirmation dialog for XUIInstallConfirmActivity, which must host it, and
 * stores it in the activity's confirmDialog. onStart then gives the dialog's message view to the
 * activity's confirmText so the countdown can rewrite it.
 */
package com.samsung.android.app.syncmldm.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.TextView;

import com.samsung.android.app.syncmldm.db.file.XDB;
import com.wssyncmldm.R;

/**
 * The dialog form of the install confirmation (UI mode other than 1): the confirm text, which the
 * countdown updates, with Install and, when the install may still be postponed, Later.
 */
public class InstallConfirmDialogFragment extends DialogFragment {

    public static InstallConfirmDialogFragment newInstance() {
        return new InstallConfirmDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        XUIInstallConfirmActivity activity = (XUIInstallConfirmActivity) getActivity();
        boolean isForce = XUIInstallConfirmActivity.checkForceInstall();
        int count = XDB.getPostponeCount();
        // Postponing is off when the maximum is 0 or the count has reached a positive maximum.
        // With a maximum of 3, a count of 3 disables it and a count of 2 allows it; a negative
        // maximum never disables it.
        int maxcount = XDB.getPostponeMaxCount();
        // as the detail layout decides
        boolean postponeDisable = maxcount == 0 || (count >= maxcount && maxcount > 0);
        setCancelable(false);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(R.string.STR_SWUPDATE_TITLE)
                .setMessage(XUIInstallConfirmActivity.buildConfirmMessage(activity, isForce, postponeDisable, maxcount, count))
                .setPositiveButton(R.string.STR_BTN_INSTALL, new XUIInstallConfirmActivity.InstallClickListener(activity));
        // Later appears only when none of these holds: install type 1, a forced install, no
        // postpones left, policy type 1.
        if (!(XUIInstallConfirmActivity.installType == 1 || isForce || postponeDisable
                || XUIInstallConfirmActivity.policyType == 1)) {
            builder.setNegativeButton(R.string.STR_BTN_LATER, new XUIInstallConfirmActivity.LaterClickListener(activity));
        }
        activity.confirmDialog = builder.create();
        return activity.confirmDialog;
    }

    @Override
    public void onStart() {
        // The message view exists only once the dialog is shown, so it is looked up here and not
        // in onCreateDialog.
        super.onStart();
        // the countdown writes its seconds into the dialog's message
        XUIInstallConfirmActivity.confirmText = (TextView) getDialog().findViewById(android.R.id.message);
    }
}
