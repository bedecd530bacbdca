/*
 * Sets the download-pause notification for the task and nothing more. Unlike the other events, it
 * never asks the UI manager for a screen, whatever isScreenShown would say.
 */
package com.dorbevia.fotaagent.enabler.fumo.uimanager.taskevent;

import com.dorbevia.fotaagent.enabler.fumo.uimanager.IDMFumoTaskCommon;
import com.dorbevia.fotaagent.enabler.ui.IDMUINotificationManager;
import com.dorbevia.fotaagent.enabler.ui.notification.manager.NotificationType;

/**
 * The download is paused; only the notification tells of it.
 */
public class IDMFumoTaskDownloadPause extends IDMFumoTaskCommon {

    public IDMFumoTaskDownloadPause(String taskId) {
        super(taskId);
    }

    @Override
    protected void doTaskEvent() {
        IDMUINotificationManager.getInstance().idmSetIndicator(NotificationType.IDM_NOTIFICATION_DOWNLOAD_PAUSE, taskId);
    }
}
