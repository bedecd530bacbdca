/*
 * Task events for a copy to a companion device: one for a failed copy, one for a copy in progress.
 * On failure, a disconnected companion ends the copy at once with a Bluetooth-disconnected dialog.
 * While the stored retry count is below 6, the copy is handed back to CopyRetryConfirmModel. Once
 * that count is reached, the count is reset, the copy-in-progress flag is cleared, a result is
 * reported through IDMFumoExecuteHandler, and a copy-failed dialog is shown.
 */
package com.dorbevia.fotaagent.enabler.fumo.uimanager.taskevent;

import android.content.Context;

import com.dorbevia.adapter.logmanager.IDMDebug;
import com.dorbevia.fotaagent.IDMApplication;
import com.dorbevia.fotaagent.enabler.fumo.IDMFumoExecuteHandler;
import com.dorbevia.fotaagent.enabler.fumo.uimanager.IDMFumoTaskCommon;
import com.dorbevia.fotaagent.enabler.sharedpreference.IDMSharedPreference;
import com.dorbevia.fotaagent.enabler.ui.IDMUIManager;
import com.dorbevia.fotaagent.enabler.ui.IDMUINotificationManager;
import com.dorbevia.fotaagent.enabler.ui.dialog.model.CopyRetryConfirmModel;
import com.dorbevia.fotaagent.enabler.ui.interfaces.IDMUIEventInterface;
import com.dorbevia.fotaagent.enabler.ui.notification.manager.NotificationType;
import com.dorbevia.fotaagent.enabler.utils.EnablerUtils;
import com.dorbevia.fotaagent.enabler.utils.NetworkUtil;
import com.samsung.android.fotaagent.companionapps.softwareupdate.message.WIFIDirect.WIFIDirectManager;

public class IDMFumoTaskCopyFailed extends IDMFumoTaskCommon {

    public IDMFumoTaskCopyFailed(String taskId) {
        super(taskId);
    }

    @Override
    protected void doTaskEvent() {
        Context context = IDMApplication.idmGetContext();
        if (!NetworkUtil.isCompanionConnected(context)) {
            // The in-progress flag is cleared before the dialog so that the Wi-Fi Direct manager
            // no longer treats a copy as running.
            WIFIDirectManager.get().setIsCopyInProgress(false);
            showDialog(IDMUIEventInterface.UIDIALOG.IDM_DIALOG_COPY_FAILED_BLUETOOTH_DISCONNECTED, NotificationType.IDM_NOTIFICATION_COPY_FAIL_BLUETOOTH_DISCONNECTED);
            return;
        }

        // retry the copy until the retry limit is reached
        IDMSharedPreference sharedPreference = new IDMSharedPreference(context);
        if (sharedPreference.getCopyRetryCount() < 6) {
            CopyRetryConfirmModel.doContinue(taskId);
            return;
        }

        // The count is reset first, so a later copy starts its retries from zero.
        sharedPreference.setCopyRetryCount(0);
        WIFIDirectManager.get().setIsCopyInProgress(false);
        IDMFumoExecuteHandler executeHandler = new IDMFumoExecuteHandler(taskId);
        executeHandler.verifyAndExecute(241,
                EnablerUtils.idmDlResultCodeConvertToDmResultCode(3));

        showDialog(IDMUIEventInterface.UIDIALOG.IDM_DIALOG_COPY_FAILED, NotificationType.IDM_NOTIFICATION_COPY_FAIL);
    }

    private void showDialog(IDMUIEventInterface.UIDIALOG pUIdialog, NotificationType pNotificationType) {
        // the copy is over: its screen closes
        IDMUIManager.getInstance().finish(IDMUIEventInterface.UIACTIVITY.IDM_ACTIVITY_COPY_PROGRESS);
        IDMUINotificationManager.getInstance().idmSetIndicator(pNotificationType, taskId);
        // The dialog is shown only in UI mode 1; in other modes the message is still sent, with
        // the show flag false.
        boolean isDialogShow = actionInfoAdp.idmGetUiMode() == 1 ? true : false;
        if (isDialogShow == false) {
            IDMDebug.I("no pop-up");
        }
        IDMUIManager.getInstance().idmSendMessage(IDMUIEventInterface.UIMODE.IDM_MODE_DIALOG, pUIdialog, isDialogShow, 0L, taskId);
    }

}
