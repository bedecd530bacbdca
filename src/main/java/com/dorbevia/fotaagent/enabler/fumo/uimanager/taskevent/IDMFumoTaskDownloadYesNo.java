/*
 * Sets the download-confirm notification and requests the download-confirm screen through the
 * activity path. That path tells a connected companion first, then starts the screen with the task
 * id as its intent action.
 */
package com.dorbevia.fotaagent.enabler.fumo.uimanager.taskevent;

import com.dorbevia.fotaagent.enabler.fumo.uimanager.IDMFumoTaskCommon;
import com.dorbevia.fotaagent.enabler.ui.IDMUIManager;
import com.dorbevia.fotaagent.enabler.ui.IDMUINotificationManager;
import com.dorbevia.fotaagent.enabler.ui.interfaces.IDMUIEventInterface;
import com.dorbevia.fotaagent.enabler.ui.notification.manager.NotificationType;

/**
 * An update is offered: the user confirms the download.
 */
public class IDMFumoTaskDownloadYesNo extends IDMFumoTaskCommon {

    public IDMFumoTaskDownloadYesNo(String taskId) {
        super(taskId);
    }

    @Override
    protected void doTaskEvent() {
        IDMUINotificationManager.getInstance().idmSetIndicator(NotificationType.IDM_NOTIFICATION_DOWNLOAD_CONFIRM, taskId);
        // A false isScreenShown stops both the screen and the companion message; the notification
        // stays.
        IDMUIManager.getInstance().idmSendMessage(IDMUIEventInterface.UIMODE.IDM_MODE_ACTIVITY,
                IDMUIEventInterface.UIACTIVITY.IDM_ACTIVITY_DOWNLOAD_CONFIRM, isScreenShown(), 0L, taskId);
    }
}
