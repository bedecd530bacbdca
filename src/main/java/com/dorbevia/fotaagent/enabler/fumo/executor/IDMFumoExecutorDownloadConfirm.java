/*
 * Splits the offer in two: idmExecute, run on moving into 200 and after a restart, only shows the
 * yes/no prompt, while idmFumoStart, run when the task goes on, checks memory and moves to 30 to
 * download. A failed check shows the memory-full indicator and moves to 241, so no download
 * starts.
 */
package com.dorbevia.fotaagent.enabler.fumo.executor;

import com.dorbevia.adapter.logmanager.IDMDebug;
import com.dorbevia.fotaagent.enabler.fumo.IDMFumoExecuteHandler;
import com.dorbevia.fotaagent.enabler.fumo.IDMFumoMemoryHandler;
import com.dorbevia.fotaagent.enabler.fumo.uimanager.taskevent.IDMFumoTaskDownloadYesNo;
import com.dorbevia.fotaagent.enabler.ui.IDMUINotificationManager;
import com.dorbevia.fotaagent.enabler.ui.notification.manager.NotificationType;

/**
 * Status 200: a package is offered and waits for the user. Going on from here is the user's yes:
 * the delta's place is chosen by free memory and the download starts.
 */
public class IDMFumoExecutorDownloadConfirm extends IDMFumoExecutor {

    public IDMFumoExecutorDownloadConfirm(String taskId) {
        super(taskId);
    }

    @Override
    public void idmFumoStart() {
        IDMFumoExecuteHandler handler = new IDMFumoExecuteHandler(taskId);
        try {
            // Any exception from the check, not only a memory shortage, stops the download here.
            new IDMFumoMemoryHandler().idmCheckMemoryIsSufficient(taskId, 1);
        } catch (Exception e) {
            IDMDebug.E("cannot download : " + e);
            IDMUINotificationManager.getInstance().idmSetIndicator(NotificationType.IDM_NOTIFICATION_MEMORY_FULL, taskId);
            handler.verifyAndExecute(241, 4);
            return;
        }
        handler.verifyAndExecute(30, null);
    }

    @Override
    public void idmExecute(String dmResultCode) {
        new IDMFumoTaskDownloadYesNo(taskId).execute();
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
        // A restart shows the prompt again instead of downloading, since only going on counts as
        // the user's yes.
        idmExecute(null);
    }

    @Override
    String getDefaultResultCode() {
        return null;
    }

    @Override
    void updateActionInfo(String dmResultCode) {
        actionInfoAdp.idmSetFumoStatus(200);
    }
}
