/*
 * Builds the dialog shown after a failed download, for one task. Cancel on either side only closes
 * the dialog. The device's try-again button calls doContinue with the task id. The companion's
 * button carries the DOWNLOAD_RETRY_CONFIRM_CONTINUE operation instead of a task id. doContinue
 * looks up the task's action info and asks LibraryStarter to retry the task.
 */
package com.dorbevia.fotaagent.enabler.ui.dialog.model;

import android.content.DialogInterface;

import com.dorbevia.adapter.logmanager.IDMDebug;
import com.dorbevia.fotaagent.LibraryStarter;
import com.dorbevia.fotaagent.enabler.adapter.IDMAdapterActionInfo;
import com.dorbevia.fotaagent.enabler.ui.dialog.IDMUIDialogContractor;
import com.dorbevia.fotaagent.enabler.ui.dialog.model.buttonstrategy.ButtonStrategy;
import com.dorbevia.fotaagent.enabler.ui.dialog.model.companionbuttonstrategy.CompanionButtonOperation;
import com.dorbevia.fotaagent.enabler.ui.dialog.model.companionbuttonstrategy.CompanionButtonStrategy;
import com.dorbevia.service.actioninfo.IDMActionInfo;
import com.wssyncmldm.R;

/**
 * Dialog offering to retry a failed download, on the device and on the companion; both
 * "continue" buttons end in doContinue.
 */
public class DownloadRetryConfirmModel extends IDMUIDialogModel.Raw {
    public DownloadRetryConfirmModel(final String taskId) {
        // Neither side has a neutral button. The device cancel is paired with the companion's stub
        // cancel, so both sides offer the same two choices.
        super(
                getString(R.string.STR_FOTA_DOWNLOAD_FAIL_TITLE),
                getString(R.string.STR_FOTA_DOWNLOAD_FAIL_RETRY_CONFIRM),
                ButtonStrategy.Neutral.NONE,
                new ButtonStrategy.StubDoubleNegativeCancel(),
                new ContinueButtonStrategy(taskId),
                CompanionButtonStrategy.Neutral.NONE,
                new CompanionButtonStrategy.StubCancel(),
                new CompanionContinueButtonStrategy()
        );
    }

    private static class ContinueButtonStrategy extends ButtonStrategy.Positive {
        private final String taskId;

        ContinueButtonStrategy(final String taskId) {
            super(getString(R.string.STR_BTN_TRY_AGAIN));
            this.taskId = taskId;
        }

        @Override
        protected void doOnClick(final DialogInterface dialogInterface, final IDMUIDialogContractor.Presenter presenter) {
            // Acts on the task id given at construction; it does not read the dialog or the
            // presenter.
            doContinue(taskId);
        }
    }

    /**
     * Hands the task back to the download library, as a network coming back does.
     */
    public static void doContinue(final String taskId) {
        IDMActionInfo actionInfo = new IDMAdapterActionInfo(taskId).idmGetActionInfo();
        // Without action info for the id nothing is retried; the call only logs.
        if (actionInfo == null) {
            IDMDebug.W("no action info for " + taskId);
            return;
        }
        LibraryStarter.requestRetryTask(actionInfo);
    }

    private static class CompanionContinueButtonStrategy extends CompanionButtonStrategy.Positive {
        public CompanionContinueButtonStrategy() {
            // Uses the same try-again label as the device button.
            super(IDMUIDialogModel.Raw.getString(R.string.STR_BTN_TRY_AGAIN), CompanionButtonOperation.DOWNLOAD_RETRY_CONFIRM_CONTINUE);
        }
    }
}
