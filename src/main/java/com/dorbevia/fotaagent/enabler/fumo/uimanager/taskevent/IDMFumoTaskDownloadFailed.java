/*
 * Sets the download-fail notification and then requests the download-failed dialog, which the UI
 * manager drops when isScreenShown is false. Run it through execute(), which logs before calling
 * doTaskEvent.
 */
package com.dorbevia.fotaagent.enabler.fumo.uimanager.taskevent;

import com.dorbevia.fotaagent.enabler.fumo.uimanager.IDMFumoTaskCommon;
import com.dorbevia.fotaagent.enabler.ui.IDMUIManager;
import com.dorbevia.fotaagent.enabler.ui.IDMUINotificationManager;
import com.dorbevia.fotaagent.enabler.ui.interfaces.IDMUIEventInterface;
import com.dorbevia.fotaagent.enabler.ui.notification.manager.NotificationType;

/**
 * The download stopped with an error.
 */
public class IDMFumoTaskDownloadFailed extends IDMFumoTaskCommon {

    public IDMFumoTaskDownloadFailed(String taskId) {
        super(taskId);
    }

    @Override
    protected void doTaskEvent() {
        IDMUINotificationManager.getInstance().idmSetIndicator(NotificationType.IDM_NOTIFICATION_DOWNLOAD_FAIL, taskId);
        // Delay 0 posts the dialog start to the main thread's next turn, with the task id as
        // payload.
        IDMUIManager.getInstance().idmSendMessage(IDMUIEventInterface.UIMODE.IDM_MODE_DIALOG,
                IDMUIEventInterface.UIDIALOG.IDM_DIALOG_DOWNLOAD_FAILED, isScreenShown(), 0L, taskId);
    }
}
