/*
 * Builds the download confirmation dialog from XUIDownloadConfirmActivity's message and listener
 * classes, and hands the dialog back to that activity through its dialog field. It works only when
 * hosted by XUIDownloadConfirmActivity, because onCreateDialog casts its activity to that type.
 */
package com.samsung.android.app.syncmldm.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.wssyncmldm.R;

/**
 * The dialog form of the download confirmation (UI mode other than 1): the same message and the
 * same Download, Later and Wi-Fi settings actions as the detail layout.
 */
public class DownloadConfirmDialogFragment extends DialogFragment {

    public static DownloadConfirmDialogFragment newInstance() {
        return new DownloadConfirmDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        XUIDownloadConfirmActivity activity = (XUIDownloadConfirmActivity) getActivity();
        // Not cancelable, so neither back nor an outside tap can close it without an answer.
        setCancelable(false);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(R.string.STR_SWUPDATE_TITLE)
                .setMessage(XUIDownloadConfirmActivity.buildConfirmMessage(activity))
                .setPositiveButton(R.string.STR_BTN_DOWNLOAD,
                        new XUIDownloadConfirmActivity.DownloadConfirmDownloadListener(activity))
                .setNeutralButton(R.string.STR_BTN_WIFI_SETTINGS,
                        new XUIDownloadConfirmActivity.DownloadConfirmWifiSettingListener(activity));
        // A critical update or an automatic policy can't be deferred.
        if (XUIDownloadConfirmActivity.updateType != 1 && XUIDownloadConfirmActivity.policyType != 1) {
            builder.setNegativeButton(R.string.STR_BTN_LATER,
                    new XUIDownloadConfirmActivity.DownloadConfirmLaterListener(activity));
        }
        // The neutral button is fetched in the show listener because an AlertDialog's buttons
        // exist only once it is shown; the click listener set there replaces the default one,
        // which would dismiss the dialog.
        final AlertDialog dialog = builder.create();
        // Wi-Fi settings open over the dialog, which stays for the answer (as the detail form stays)
        dialog.setOnShowListener(d -> dialog.getButton(DialogInterface.BUTTON_NEUTRAL)
                .setOnClickListener(new XUIDownloadConfirmActivity.DownloadConfirmWifiSettingListener(activity)));
        // Kept on the activity so the activity can reach the dialog it hosts.
        activity.dialog = dialog;
        return activity.dialog;
    }
}
