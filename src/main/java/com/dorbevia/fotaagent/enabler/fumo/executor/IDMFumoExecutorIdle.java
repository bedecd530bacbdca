/*
 * Ending a task takes three steps when it moves to 0: its postponement is cancelled, the progress
 * notification is removed and the enabler's stored data is deleted, with the FUMO extension MO
 * reset. Resuming at 0 only logs, since nothing is left to run.
 */
package com.dorbevia.fotaagent.enabler.fumo.executor;

import com.dorbevia.adapter.logmanager.IDMDebug;
import com.dorbevia.fotaagent.enabler.database.IDMDatabaseManager;
import com.dorbevia.fotaagent.enabler.fumo.postpone.PostponeType;
import com.dorbevia.fotaagent.enabler.ui.IDMUINotificationManager;
import com.dorbevia.fotaagent.enabler.ui.notification.manager.NotificationId;

/**
 * Status 0: the task is over; its data goes and the enabler is idle again.
 */
public class IDMFumoExecutorIdle extends IDMFumoExecutor {

    public IDMFumoExecutorIdle(String taskId) {
        super(taskId);
    }

    @Override
    public void idmFumoStart() {
        IDMDebug.I("idle");
    }

    @Override
    public void idmExecute(String dmResultCode) {
        IDMDebug.I("task ends : " + taskId);
        PostponeType.cancel(taskId);
        IDMUINotificationManager.getInstance().idmRemoveNotification(NotificationId.IDM_NOTIFICATION_ID_PROGRESS);
        IDMDatabaseManager.getInstance().deleteEnablerEntitiesAndResetFumoExtMo();
    }

    @Override
    public void idmCallbackExecute(String dmResultCode) {
        IDMDebug.I("");
    }

    @Override
    public void idmNetworkResumeOperation() {
        IDMDebug.I("");
    }

    @Override
    public void idmRebootResumeOperation() {
        IDMDebug.I("");
    }

    @Override
    String getDefaultResultCode() {
        return null;
    }

    @Override
    void updateActionInfo(String dmResultCode) {
        // Stored just before idmExecute deletes the enabler's data, since idmUpdateAndExecute
        // always updates first.
        actionInfoAdp.idmSetFumoStatus(0);
    }
}
