/*
 * Builds the dialogs XUIWifiConfirmActivity shows. Every id yields a WifiDownloadDialog, with the
 * id kept in its arguments under "id". The dialog offers either opening Wi-Fi settings or
 * postponing, and either answer finishes the host activity.
 */
package com.samsung.android.app.syncmldm.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.wssyncmldm.R;

/** The dialogs XUIWifiConfirmActivity hosts, by id. */
public class DialogFactory {

    /**
     * Any id, 234 or another, returns the same dialog type.
     */
    public static DialogFragment createDialog(int id) {
        WifiDownloadDialog dialog = new WifiDownloadDialog();
        Bundle args = new Bundle();
        args.putInt("id", id);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * 234: the package is too big for the mobile network. Wi-Fi settings opens them (the leave is
     * meant, so it does not postpone); Later postpones three hours.
     */
    public static class WifiDownloadDialog extends DialogFragment {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Not cancelable, so back and outside taps don't dismiss it; the two buttons are the
            // only way out.
            setCancelable(false);
            return new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.STR_SWUPDATE_TITLE)
                    .setMessage(R.string.STR_FOTA_EXCEEDED_MOBILE_NETWORK_FILE_SIZE)
                    .setPositiveButton(R.string.STR_BTN_WIFI_SETTINGS, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The flag must be set before settings open, because opening them
                            // sends the host to the background.
                            XUIWifiConfirmActivity.skipLeaveHint = true;
                            XUIWifiConfirmActivity.openWifiSettings();
                            getActivity().finish();
                        }
                    })
                    .setNegativeButton(R.string.STR_BTN_LATER, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Finishing the host after postponing closes the dialog with it.
                            XUIWifiConfirmActivity.postpone();
                            getActivity().finish();
                        }
                    })
                    .create();
        }
    }
}
