/*
 * Builds a non-cancelable PIN entry dialog for a pushed bootstrap. It checks the typed PIN against
 * the push data and runs the bootstrap when the check passes. The model and its positive-button
 * strategy reference each other. The strategy writes a failure flag on the model, and the model
 * reads that flag when the dialog is dismissed to decide whether to ask for the PIN-fail dialog.
 */
package com.dorbevia.fotaagent.enabler.ui.dialog.model;

import android.content.DialogInterface;

import com.dorbevia.adapter.logmanager.IDMDebug;
import com.dorbevia.core.push.IDMPushWapInfo;
import com.dorbevia.fotaagent.enabler.ui.IDMUIManager;
import com.dorbevia.fotaagent.enabler.ui.dialog.IDMUIDialogContractor;
import com.dorbevia.fotaagent.enabler.ui.dialog.model.buttonstrategy.ButtonStrategy;
import com.dorbevia.fotaagent.enabler.ui.interfaces.IDMUIEventInterface;
import com.dorbevia.fotaagent.push.bootstrap.IDMPushBootStrapExecutor;
import com.dorbevia.fotaagent.push.bootstrap.IDMPushBootStrapUtils;

public class PinCodeInput extends IDMUIDialogModel.Base {
    public static final int MINIMUM_PINCODE_LENGTH = 4;

    private final long scheduleIndex;
    /**
     * Set only by the positive button's strategy and read in onDismiss; false until a PIN check
     * fails.
     */
    private boolean failed;

    private PinCodeInput(final ButtonStrategy.Positive strategy, final long scheduleIndex) {
        super(
                "PIN",
                null,
                ButtonStrategy.Neutral.NONE,
                ButtonStrategy.Negative.NONE,
                strategy
        );

        this.scheduleIndex = scheduleIndex;
        failed = false;
    }

    /**
     * The strategy must exist before the model's constructor, and the model only after it, so the
     * link back is set third. Without setPinCodeInput, a click would dereference a null model.
     */
    public static PinCodeInput createInstance(
            final IDMPushWapInfo pushWapInfo,
            final long scheduleIndex) {

        BootStrapStrategy strategy = new BootStrapStrategy(pushWapInfo, scheduleIndex);
        PinCodeInput result = new PinCodeInput(strategy, scheduleIndex);
        strategy.setPinCodeInput(result);

        return result;
    }

    /**
     * Only a failed security check leads here to a UI request for the PIN-input-fail dialog, which
     * passes scheduleIndex on. Short input and a passing PIN leave failed false, so dismissing
     * does nothing.
     */
    @Override
    public void onDismiss() {
        if (failed) {
            IDMUIManager.getInstance().idmSendMessage(
                    IDMUIEventInterface.UIMODE.IDM_MODE_DIALOG,
                    IDMUIEventInterface.UIDIALOG.IDM_DIALOG_PINCODE_INPUT_FAIL,
                    true,
                    0L,
                    scheduleIndex
            );
        }
    }

    private void setFailed(final boolean failed) { this.failed = failed; }

    /**
     * Keeps the dialog from being dismissed without the positive button.
     */
    @Override
    public boolean isCancelable() { return false; }


    private static class BootStrapStrategy extends ButtonStrategy.Positive {
        private final IDMPushWapInfo pushWapInfo;
        private final long scheduleIndex;

        private PinCodeInput pinCodeInput;

        private BootStrapStrategy(final IDMPushWapInfo pushWapInfo, final long scheduleIndex) {
            this.pushWapInfo = pushWapInfo;
            this.scheduleIndex = scheduleIndex;
        }

        private void setPinCodeInput(final PinCodeInput pinCodeInput) {
            this.pinCodeInput = pinCodeInput;
        }

        @Override
        protected void doOnClick(
                final DialogInterface dialogInterface,
                final IDMUIDialogContractor.Presenter presenter) {

            // Reads the typed PIN from the presenter.
            String pinCode = presenter.getMessage();

            // A null PIN or one shorter than 4 characters returns without checking. For example,
            // "123" has length 3 and is rejected, with failed left false.
            if (pinCode == null || MINIMUM_PINCODE_LENGTH > pinCode.length()) {
                IDMDebug.W("should not reach here: pinCode: " + pinCode);
                pinCodeInput.setFailed(false);
                return;
            }

            final IDMPushBootStrapUtils bootStrapUtils = new IDMPushBootStrapUtils();
            // When the check passes, failed is cleared before the executor runs, so an exception
            // from execution never leads to the fail dialog.
            if (bootStrapUtils.idmBootStrapInstallCheckSecurity(pinCode, pushWapInfo)) {
                pinCodeInput.setFailed(false);

                final IDMPushBootStrapExecutor executor = new IDMPushBootStrapExecutor(pushWapInfo, scheduleIndex);
                // Any exception from the bootstrap run is only printed, so the click handler still
                // returns normally.
                try {
                    executor.idmExecute();
                } catch (Exception e) {
                    IDMDebug.printStackTrace(e);
                }
            } else {
                pinCodeInput.setFailed(true);
            }
        }
    }
}
