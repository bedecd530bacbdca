/*
 * Pausing stops the task's worker and shows the pause screen; going on stores status 30 and asks
 * the handler to start the task again, which resumes the download. A regained network leaves the
 * pause in place, and a restart only shows the pause screen again.
 */
package com.dorbevia.fotaagent.enabler.fumo.executor;

import com.dorbevia.adapter.logmanager.IDMDebug;
import com.dorbevia.fotaagent.LibraryStarter;
import com.dorbevia.fotaagent.enabler.fumo.IDMFumoExecuteHandler;
import com.dorbevia.fotaagent.enabler.fumo.uimanager.taskevent.IDMFumoTaskDownloadPause;

/**
 * Status 242: the download is stopped and keeps its bytes; going on resumes it.
 */
public class IDMFumoExecutorDownloadPause extends IDMFumoExecutor {

    public IDMFumoExecutorDownloadPause(String taskId) {
        super(taskId);
    }

    @Override
    public void idmFumoStart() {
        // Status 30 is stored before the start request, so the task starts again from the download
        // status and not from 242.
        actionInfoAdp.idmSetFumoStatus(30);
        new IDMFumoExecuteHandler(taskId).idmVerifyFumoStart();
    }

    @Override
    public void idmExecute(String dmResultCode) {
        LibraryStarter.stopTask(taskId);
        new IDMFumoTaskDownloadPause(taskId).execute();
    }

    @Override
    public void idmCallbackExecute(String dmResultCode) {
        IDMDebug.I("");
    }

    @Override
    public void idmNetworkResumeOperation() {
        IDMDebug.I("stays paused");
    }

    @Override
    public void idmRebootResumeOperation() {
        new IDMFumoTaskDownloadPause(taskId).execute();
    }

    @Override
    String getDefaultResultCode() {
        return null;
    }

    @Override
    void updateActionInfo(String dmResultCode) {
        actionInfoAdp.idmSetFumoStatus(242);
    }
}
