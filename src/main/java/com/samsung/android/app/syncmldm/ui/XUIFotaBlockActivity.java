/*
 * Shows one modal notice built from the launching intent and closes itself when the notice is
 * confirmed or cancelled. A static field holds the running instance so dismissBlockActivity can
 * close it from elsewhere. Only an instance of exactly this class is held there, so subclasses
 * keep their own. Subclasses change the title through titleId.
 */
package com.samsung.android.app.syncmldm.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.samsung.android.app.fotaclient.log.AppLog;
import com.samsung.android.app.syncmldm.XDMService;
import com.wssyncmldm.R;

/**
 * Notice that the update is blocked: by the device's system update policy (405) or because the
 * device was modified (401, 402). The action is the id; the text is the one the service chooses for it.
 */
public class XUIFotaBlockActivity extends Activity {

    /**
     * The running block notice, or null; only an instance of this exact class sets it.
     */
    private static Activity activity = null;
    AlertDialog noticeDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getClass() == XUIFotaBlockActivity.class) {
            activity = this;
        }
        int id = 0;
        // The id is the intent action read as a number. A missing or non-numeric action is logged
        // and leaves id 0, whose text is still shown.
        try {
            id = Integer.parseInt(getIntent().getAction());
        } catch (NumberFormatException e) {
            AppLog.Logger.error(e);
        }
        AppLog.Logger.info("id " + id);
        noticeDialog = new AlertDialog.Builder(this)
                .setTitle(titleId())
                .setMessage(XDMService.getMessageByType(id))
                .setPositiveButton(R.string.STR_BTN_OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                })
                .create();
        noticeDialog.show();
    }

    protected int titleId() {
        return R.string.STR_SWUPDATE_TITLE;
    }

    @Override
    protected void onDestroy() {
        // Closing a showing dialog here keeps its window from outliving the activity.
        if (noticeDialog != null && noticeDialog.isShowing()) {
            noticeDialog.dismiss();
        }
        // The field is cleared only when it still points at this instance, so a newer notice
        // started meanwhile stays reachable.
        if (activity == this) {
            activity = null;
        }
        super.onDestroy();
    }

    /**
     * Does nothing when no block notice is running.
     */
    public static void dismissBlockActivity() {
        if (activity != null) {
            AppLog.Logger.info("finish");
            activity.finish();
        }
    }
}
