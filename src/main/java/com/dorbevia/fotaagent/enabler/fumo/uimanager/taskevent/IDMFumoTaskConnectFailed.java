/*
 * Raises the connect-fail notification for the task, then asks the UI manager for the connect-fail
 * dialog. The notification is always set, while the dialog is started only when isScreenShown is
 * true.
 */
package com.dorbevia.fotaagent.enabler.fumo.uimanager.taskevent;

import com.dorbevia.fotaagent.enabler.fumo.uimanager.IDMFumoTaskCommon;
import com.dorbevia.fotaagent.enabler.ui.IDMUIManager;
import com.dorbevia.fotaagent.enabler.ui.IDMUINotificationManager;
import com.dorbevia.fotaagent.enabler.ui.interfaces.IDMUIEventInterface;
import com.dorbevia.fotaagent.enabler.ui.notification.manager.NotificationType;

/**
 * The DM server could not be reached.
 */
public class IDMFumoTaskConnectFailed extends IDMFumoTaskCommon {

    public IDMFumoTaskConnectFailed(String taskId) {
        super(taskId);
    }

    @Override
    protected void doTaskEvent() {
        IDMUINotificationManager.getInstance().idmSetIndicator(NotificationType.IDM_NOTIFICATION_CONNECT_FAIL, taskId);
        // No delay, and the task id is the only payload item.
        IDMUIManager.getInstance().idmSendMessage(IDMUIEventInterface.UIMODE.IDM_MODE_DIALOG,
                IDMUIEventInterface.UIDIALOG.IDM_DIALOG_CONNECT_FAIL, isScreenShown(), 0L, taskId);
    }
}
