package com.samsung.android.app.syncmldm.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.samsung.android.app.fotaclient.log.AppLog;
import com.samsung.android.app.syncmldm.XDMService;
import com.wssyncmldm.R;

/**
 * Notice that the storage is too full for the update (233), with the size to free (234). The action
 * is the id; the text is the one the service chooses for it.
 */
public class XUIFotaMemoryFullActivity extends Activity {

    private static Activity activity = null;
    AlertDialog noticeDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        int id = 0;
        try {
            id = Integer.parseInt(getIntent().getAction());
        } catch (NumberFormatException e) {
            AppLog.Logger.error(e);
        }
        AppLog.Logger.info("id " + id);
        noticeDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.STR_COMMON_MEMORY_FULL)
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

    @Override
    protected void onDestroy() {
        if (noticeDialog != null && noticeDialog.isShowing()) {
            noticeDialog.dismiss();
        }
        if (activity == this) {
            activity = null;
        }
        super.onDestroy();
    }

    public static void dismissMemoryFullActivity() {
        if (activity != null) {
            AppLog.Logger.info("finish");
            activity.finish();
        }
    }
}
