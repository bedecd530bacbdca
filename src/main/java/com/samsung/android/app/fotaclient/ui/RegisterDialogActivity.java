/*
 * Shows a progress dialog while RegisterDeviceUIIntentService registers the device, and keeps the
 * reply path alive across configuration changes. onCreate reuses the retained ResultHandler,
 * points it at the current activity and hands the service a Messenger wrapping it. onPause
 * dismisses the dialog, and onCreate shows it again on each creation. getFailMessageRes and
 * showToast let callers turn a failure code into a message and display it.
 */
package com.samsung.android.app.fotaclient.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Messenger;
import android.os.Process;
import android.widget.Toast;

import com.samsung.android.app.fotaclient.device.RegisterDeviceUIIntentService;
import com.samsung.android.app.fotaclient.log.AppLog;
import com.samsung.android.fotaagent.network.response.ResultType;
import com.wssyncmldm.R;

/**
 * This class opens ProgressDialog & runs RegisterDeviceUIIntentService
 */
public class RegisterDialogActivity extends Activity {

    private ProgressDialog progressDialog = null;
    private Toast toast = null;

    /**
     * Starts at 0; nothing in this class changes it.
     */
    int resultCode = 0;
    private ResultHandler resultHandler;
    private Messenger messenger;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registration starts only on the first creation, so recreating the activity does not
        // register twice; the messenger lets the service reply to ResultHandler, which a
        // recreated activity takes over so that the reply reaches it.
        resultHandler = (ResultHandler) getLastNonConfigurationInstance();
        if (resultHandler == null) {
            resultHandler = new ResultHandler(this);
        }
        resultHandler.activity = this;
        messenger = new Messenger(resultHandler);
        if (savedInstanceState == null) {
            // The service is started for the user that runs this process, with the Messenger under
            // the "message" extra.
            startServiceAsUser(
                    new Intent(this, RegisterDeviceUIIntentService.class).putExtra(
                            "message", messenger), Process.myUserHandle());
        }
        // Shown on every creation, including a recreation, since onPause dismissed the previous
        // dialog.
        showProgress(R.string.STR_REGISTERING_DEVICE);
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        return resultHandler;
    }

    @Override
    protected void onPause() {
        dismissProgress();
        super.onPause();
    }

    protected int getFailMessageRes(final int result) {
        // Only the two listed codes get their own text; any other code, such as a user cancel,
        // falls back to the generic registration failure text.
        switch (result) {
            case ResultType.FAIL_NETWORK_DISCONNECTED:
                return R.string.STR_NETWORK_FAIL;
            case ResultType.FAIL_PROCESS:
                return R.string.STR_PROCESS_FAIL;
            default:
                return R.string.STR_REGISTER_FAIL;
        }
    }

    /**
     * Overview : - Shows a progress dialog with the given message
     */
    public void showProgress(int resId) {
        try {
            // After dismissProgress clears the field a new dialog is built; otherwise the existing
            // one is reused and reconfigured.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(RegisterDialogActivity.this);
            }
            progressDialog.setTitle(R.string.STR_SWUPDATE_TITLE);
            progressDialog.setMessage(getString(resId));
            progressDialog.setCanceledOnTouchOutside(false);
            // Cancel handling is passed to a CancelListener that receives this activity.
            progressDialog.setOnCancelListener(new CancelListener(this));
            progressDialog.show();
        } catch (RuntimeException e) {
            AppLog.DEFAULT.error(e);

            // In case of unavailable dialog, returns this result.
            setResult(ResultType.FAIL_USER_CANCEL,
                    new Intent().putExtra("result",
                            ResultType.FAIL_USER_CANCEL));
            finish();
        }
    }

    /**
     * Overview : -Terminates the progress dialog. See Also : - showProgress()
     */
    public void dismissProgress() {
        try {
            // The field is cleared only when the dialog was showing; a dialog that exists but is
            // hidden stays for reuse by showProgress.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (RuntimeException e) {
            AppLog.DEFAULT.error(e);
        }
    }

    public void showToast(Context c, int resId) {
        // The Toast is created once with the first context passed in; later calls only replace its
        // text, so repeated calls reuse one toast instead of stacking new ones.
        if (toast == null) {
            toast = Toast.makeText(c, c.getString(resId), Toast.LENGTH_SHORT);
        } else {
            toast.setText(resId);
        }
        toast.show();
    }
}
