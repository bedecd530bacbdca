/*
 * Sets the download-progress notification and asks for the progress screen as an activity rather
 * than a dialog. Through the activity path a connected companion is also told, and the task id
 * becomes the intent action.
 */
package com.dorbevia.fotaagent.enabler.fumo.uimanager.taskevent;

import com.dorbevia.fotaagent.enabler.fumo.uimanager.IDMFumoTaskCommon;
import com.dorbevia.fotaagent.enabler.ui.IDMUIManager;
import com.dorbevia.fotaagent.enabler.ui.IDMUINotificationManager;
import com.dorbevia.fotaagent.enabler.ui.interfaces.IDMUIEventInterface;
import com.dorbevia.fotaagent.enabler.ui.notification.manager.NotificationType;

/**
 * The package is downloading.
 */
public class IDMFumoTaskDownloadInProgress extends IDMFumoTaskCommon {

    public IDMFumoTaskDownloadInProgress(String taskId) {
        super(taskId);
    }

    @Override
    protected void doTaskEvent() {
        IDMUINotificationManager.getInstance().idmSetIndicator(NotificationType.IDM_NOTIFICATION_DOWNLOAD_PROGRESS, taskId);
        // When isScreenShown is false, neither the screen nor the companion message is sent; the
        // notification stays.
        IDMUIManager.getInstance().idmSendMessage(IDMUIEventInterface.UIMODE.IDM_MODE_ACTIVITY,
                IDMUIEventInterface.UIACTIVITY.IDM_ACTIVITY_DOWNLOAD_PROGRESS, isScreenShown(), 0L, taskId);
    }
}
