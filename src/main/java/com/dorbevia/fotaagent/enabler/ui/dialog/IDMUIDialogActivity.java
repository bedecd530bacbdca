/*
 * Turns an IDMUIManager request into an AlertDialog, and the activity lives only as long as the
 * dialog. The dialog kind and message info in the intent pick a model, and the model supplies the
 * title, either a message or a PIN field, and the button strategies. Each strategy receives the
 * dialog and this activity, which as presenter exposes the typed text. The same model is passed on
 * for the companion, and every finish tells the companion to close its copy.
 */
package com.dorbevia.fotaagent.enabler.ui.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;

import com.dorbevia.adapter.logmanager.IDMDebug;
import com.dorbevia.fotaagent.enabler.ui.BaseActivity;
import com.dorbevia.fotaagent.enabler.ui.IDMUIManager;
import com.dorbevia.fotaagent.enabler.ui.IDMUIMessageInfo;
import com.dorbevia.fotaagent.enabler.ui.dialog.model.DownloadRetryConfirmModel;
import com.dorbevia.fotaagent.enabler.ui.dialog.model.IDMUIDialogModel;
import com.dorbevia.fotaagent.enabler.ui.dialog.model.InsufficientMemoryDialogModel;
import com.dorbevia.fotaagent.enabler.ui.dialog.model.PinCodeFail;
import com.dorbevia.fotaagent.enabler.ui.dialog.model.PinCodeInput;
import com.dorbevia.fotaagent.enabler.ui.dialog.model.buttonstrategy.ButtonStrategy;
import com.dorbevia.fotaagent.enabler.ui.interfaces.IDMUIEventInterface;
import com.samsung.android.fotaagent.companionapps.softwareupdate.message.send.message.FinishDialogMessage;
import com.wssyncmldm.R;

/**
 * The dialog host IDMUIManager starts: builds the model for the dialog kind from the message
 * info, shows it, and closes with it.
 */
public class IDMUIDialogActivity extends BaseActivity.Managed implements IDMUIDialogContractor.Presenter {
    private EditText input;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing info extra becomes an empty IDMUIMessageInfo, so models that read it still get
        // an object.
        IDMUIMessageInfo info = getIntent().getParcelableExtra(IDMUIManager.EXTRA_MESSAGE_INFO);
        IDMUIDialogModel model = createModel(getIntent().getStringExtra(IDMUIManager.EXTRA_UIDIALOG),
                info == null ? new IDMUIMessageInfo() : info);
        // An unknown or unsupported kind closes the activity at once; finish still sends the
        // companion its close message.
        if (model == null) {
            finish();
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(model.getTitle())
                .setCancelable(model.isCancelable());
        if (model.getMessage() != null) {
            builder.setMessage(model.getMessage());
        } else {
            input = new EditText(this);
            builder.setView(input);
        }
        // A null strategy, such as a NONE constant, adds no button in its slot.
        setButton(builder, DialogInterface.BUTTON_NEUTRAL, model.getNeutral());
        setButton(builder, DialogInterface.BUTTON_NEGATIVE, model.getNegative());
        setButton(builder, DialogInterface.BUTTON_POSITIVE, model.getPositive());

        AlertDialog dialog = builder.create();
        // However the dialog closes (a button, back, or an outside touch when cancelable), the
        // model's onDismiss runs and then the activity ends.
        dialog.setOnDismissListener(d -> {
            model.onDismiss();
            finish();
        });
        dialog.show();
        // The listener is replaced only after show, because the stock positive listener always
        // dismisses. With this one, a PIN one digit short of the minimum leaves the dialog open.
        if (input != null) {
            // the OK confirms a PIN of the minimum length only; a shorter one keeps the dialog open
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
                if (getMessage().length() >= PinCodeInput.MINIMUM_PINCODE_LENGTH) {
                    model.getPositive().onClick(dialog, this);
                    dialog.dismiss();
                }
            });
        }
        // This is sent after show, so the companion mirrors a dialog that is already on screen.
        IDMUIManager.getInstance().idmSendDialogToCompanion(model);
    }

    /**
     * Overridden so that every exit path, including a null model, closes the companion's dialog.
     */
    @Override
    public void finish() {
        IDMUIManager.getInstance().idmSendToCompanion(new FinishDialogMessage());
        super.finish();
    }

    private IDMUIDialogModel createModel(String kind, IDMUIMessageInfo info) {
        IDMUIEventInterface.UIDIALOG dialog;
        try {
            // valueOf throws a RuntimeException both for an unknown name and for a null kind, so a
            // missing extra also ends up in the catch below.
            dialog = IDMUIEventInterface.UIDIALOG.valueOf(kind);
        } catch (RuntimeException e) {
            IDMDebug.W("unknown dialog " + kind);
            return null;
        }
        switch (dialog) {
            case IDM_DIALOG_CONNECT_FAIL:
                return plain(R.string.STR_DM_TITLE, R.string.STR_DM_CONNECT_FAIL);
            case IDM_DIALOG_COPY_FAILED:
                // shown once the retries are used up and the task has ended
                return plain(R.string.STR_FOTA_COPY_FAIL_TITLE, R.string.STR_FOTA_COPY_FAIL);
            case IDM_DIALOG_COPY_FAILED_BLUETOOTH_DISCONNECTED:
                return plain(R.string.STR_FOTA_COPY_FAIL_TITLE, R.string.STR_FOTA_COPY_FAIL_BT_DISCONNECTED);
            case IDM_DIALOG_PINCODE_INPUT:
                // The PIN dialogs take their push info and their long value from the message info.
                return PinCodeInput.createInstance(info.idmGetPushWapInfo(), info.idmGetLongData());
            case IDM_DIALOG_PINCODE_INPUT_FAIL:
                return new PinCodeFail(info.idmGetLongData());
            case IDM_DIALOG_DOWNLOAD_FAILED:
                return plain(R.string.STR_FOTA_DOWNLOAD_FAIL_TITLE, R.string.STR_FOTA_DOWNLOAD_FAIL);
            case IDM_DIALOG_DOWNLOAD_FAILED_NETWORK_DISCONNECTED:
                return plain(R.string.STR_FOTA_DOWNLOAD_FAIL_TITLE, R.string.STR_FOTA_DOWNLOAD_FAIL_NETWORK_DISCONNECTED);
            case IDM_DIALOG_DOWNLOAD_RETRY_CONFIRM:
                // The retry dialog uses the info's text as the task id it will retry.
                return new DownloadRetryConfirmModel(info.idmGetText());
            case IDM_DIALOG_MEMORY_FULL:
                return new InsufficientMemoryDialogModel();
            // Enum kinds without a case here show nothing; the caller finishes on the null.
            default:
                IDMDebug.W("no model for " + dialog);
                return null;
        }
    }

    /**
     * Builds a device-only message dialog with a single OK button that just closes it.
     */
    private IDMUIDialogModel plain(int title, int message) {
        return new IDMUIDialogModel.Base(getString(title), getString(message),
                ButtonStrategy.Neutral.NONE, ButtonStrategy.Negative.NONE, new ButtonStrategy.StubOk());
    }

    private void setButton(AlertDialog.Builder builder, int which, ButtonStrategy strategy) {
        if (strategy == null) {
            return;
        }
        // Every button passes this activity as the presenter, so a strategy can read the typed
        // text.
        DialogInterface.OnClickListener listener = (d, w) -> strategy.onClick(d, this);
        if (which == DialogInterface.BUTTON_NEUTRAL) {
            builder.setNeutralButton(strategy.getText(), listener);
        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
            builder.setNegativeButton(strategy.getText(), listener);
        } else {
            builder.setPositiveButton(strategy.getText(), listener);
        }
    }

    @Override
    public String getMessage() {
        // Returns null for message dialogs, because input is only created for dialogs that ask for
        // text.
        return input == null ? null : input.getText().toString();
    }
}
