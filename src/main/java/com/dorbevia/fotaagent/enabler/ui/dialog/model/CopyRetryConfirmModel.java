/*
 * Builds the confirm dialog shown when copying the update fails, offering a cancel and a continue
 * button on the phone and matching buttons for the companion side. The phone's continue button
 * keeps the task id it was built with. The companion continue button carries only an operation
 * that later looks up the session id itself. Both paths end in the shared static doContinue, which
 * counts the retry, drops the Wi-Fi Direct link, resends the copy request and posts a timeout
 * event.
 */
package com.dorbevia.fotaagent.enabler.ui.dialog.model;

import android.content.DialogInterface;

import com.dorbevia.fotaagent.IDMApplication;
import com.dorbevia.fotaagent.enabler.sharedpreference.IDMSharedPreference;
import com.dorbevia.fotaagent.enabler.ui.dialog.IDMUIDialogContractor;
import com.dorbevia.fotaagent.enabler.ui.dialog.model.buttonstrategy.ButtonStrategy;
import com.dorbevia.fotaagent.enabler.ui.dialog.model.companionbuttonstrategy.CompanionButtonOperation;
import com.dorbevia.fotaagent.enabler.ui.dialog.model.companionbuttonstrategy.CompanionButtonStrategy;
import com.samsung.android.fotaagent.companionapps.softwareupdate.message.DLMessageEvent;
import com.samsung.android.fotaagent.companionapps.softwareupdate.message.DLMessageHandler;
import com.samsung.android.fotaagent.companionapps.softwareupdate.message.WIFIDirect.WIFIDirectManager;
import com.samsung.android.fotaagent.companionapps.softwareupdate.message.send.MessageSender;
import com.samsung.android.fotaagent.companionapps.softwareupdate.message.send.message.RetryCopyMessage;
import com.wssyncmldm.R;

public class CopyRetryConfirmModel extends IDMUIDialogModel.Raw {
    public CopyRetryConfirmModel(final String taskId) {
        // Arguments follow the Raw order of neutral, negative and positive phone buttons, then the
        // same three for the companion, so the phone has no neutral button.
        super(
                title(),
                message(),
                ButtonStrategy.Neutral.NONE,
                new ButtonStrategy.StubDoubleNegativeCancel(),
                new ContinueButtonStrategy(taskId),
                CompanionButtonStrategy.Neutral.NONE,
                new CompanionButtonStrategy.StubCancel(),
                new CompanionContinueButtonStrategy()
        );
    }

    private static String title() { return getString(R.string.STR_FOTA_COPY_FAIL_TITLE); }

    private static String message() { return getString(R.string.STR_FOTA_COPY_FAIL_RETRY); }


    /**
     * Holds the task id from the model's constructor so a click retries the same task the dialog
     * was opened for.
     */
    private static class ContinueButtonStrategy extends ButtonStrategy.Positive {
        private final String taskId;

        ContinueButtonStrategy(final String taskId) {
            this.taskId = taskId;
        }

        @Override
        protected void doOnClick(final DialogInterface dialogInterface, final IDMUIDialogContractor.Presenter presenter) {
            doContinue(taskId);
        }
    }


    /**
     * Public and static so CompanionButtonOperation.COPY_RETRY_CONFIRM_CONTINUE can run the same
     * retry with a session id read from the database.
     */
    public static void doContinue(final String taskId) {
        IDMSharedPreference sharedPreference = new IDMSharedPreference(IDMApplication.idmGetContext());
        // Read-then-write of the stored counter, so a stored 2 becomes 3.
        sharedPreference.setCopyRetryCount(sharedPreference.getCopyRetryCount() + 1);

        // The existing Wi-Fi Direct connection is closed before the retry message is sent.
        WIFIDirectManager.get().closeConnection();

        MessageSender sender = new MessageSender(new RetryCopyMessage(taskId));
        sender.send();
        // Posted only after the send call returns, with the value 3000L.
        DLMessageHandler.getInstance().sendMessage(DLMessageEvent.COPY_RETRY_MESSAGE_TIME_OUT, 3000L);
    }


    /**
     * Has no task id; its operation reads the current session id when it runs.
     */
    private static class CompanionContinueButtonStrategy extends CompanionButtonStrategy.Positive {
        public CompanionContinueButtonStrategy() {
            super(IDMUIDialogModel.Raw.getString(R.string.STR_BTN_TRY_AGAIN), CompanionButtonOperation.COPY_RETRY_CONFIRM_CONTINUE);
        }
    }
}
