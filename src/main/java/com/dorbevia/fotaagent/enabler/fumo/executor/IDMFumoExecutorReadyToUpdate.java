/*
 * Entering 50, resuming at 50 and a restart at 50 all show the install confirm screen and do
 * nothing else; the install starts only when another part moves the task on.
 */
package com.dorbevia.fotaagent.enabler.fumo.executor;

import com.dorbevia.adapter.logmanager.IDMDebug;
import com.dorbevia.fotaagent.enabler.fumo.uimanager.taskevent.IDMFumoTaskInstallConfirm;

/**
 * Status 50: the delta is ready and waits for the user's install confirm.
 */
public class IDMFumoExecutorReadyToUpdate extends IDMFumoExecutor {

    public IDMFumoExecutorReadyToUpdate(String taskId) {
        super(taskId);
    }

    @Override
    public void idmFumoStart() {
        new IDMFumoTaskInstallConfirm(taskId).execute();
    }

    @Override
    public void idmExecute(String dmResultCode) {
        new IDMFumoTaskInstallConfirm(taskId).execute();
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
        new IDMFumoTaskInstallConfirm(taskId).execute();
    }

    @Override
    String getDefaultResultCode() {
        return null;
    }

    @Override
    void updateActionInfo(String dmResultCode) {
        // Besides the status, each move into 50 sets the app id to 1.
        actionInfoAdp.idmSetAppId(1);
        actionInfoAdp.idmSetFumoStatus(50);
    }
}
