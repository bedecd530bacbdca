/*
 * Sends the task's result code to the DM server in a session of its own, run as a LibraryStarter
 * task, and then ends the task at 0. report is static so the update step can reuse it after the
 * restart; it builds an idle executor only to reach the task's action info. Whatever the server
 * answers, the task always moves to 0, so a failed report is logged and not retried.
 */
package com.dorbevia.fotaagent.enabler.fumo.executor;

import com.dorbevia.adapter.logmanager.IDMDebug;
import com.dorbevia.fotaagent.LibraryStarter;
import com.dorbevia.fotaagent.enabler.fumo.IDMFumoExecuteHandler;
import com.samsung.android.app.syncmldm.eng.core.XDMSession;

import java.io.IOException;

/**
 * Status 230 (the user cancelled) or 241 (the download or copy failed): the FUMO result goes to
 * the server (Generic Alert 1226), then the task ends.
 */
public class IDMFumoExecutorReport extends IDMFumoExecutor {
    private final int fumoStatus;

    public IDMFumoExecutorReport(String taskId, int fumoStatus) {
        super(taskId);
        this.fumoStatus = fumoStatus;
    }

    @Override
    public void idmFumoStart() {
        // Resuming reads the code stored by updateActionInfo, so a restart sends the same code
        // again.
        idmExecute(actionInfoAdp.idmGetDmResultCode());
    }

    @Override
    public void idmExecute(String dmResultCode) {
        LibraryStarter.startTask(taskId, () -> report(taskId, dmResultCode));
    }

    static void report(String taskId, String dmResultCode) {
        IDMFumoExecutor idle = new IDMFumoExecutorIdle(taskId);
        try {
            XDMSession session = IDMFumoExecutorDmSession.openSession(idle.actionInfoAdp.idmGetServerId(), taskId);
            session.setReport(dmResultCode, idle.actionInfoAdp.idmGetCorrelator());
            session.run(1201, 0);
            IDMFumoExecutorDmSession.keepNonce(idle.actionInfoAdp.idmGetServerId(), session);
            IDMDebug.I("reported " + dmResultCode);
        } catch (IOException | RuntimeException e) {
            IDMDebug.E("report failed : " + e);
        }
        // Runs after success and failure alike, since the catch only logs.
        new IDMFumoExecuteHandler(taskId).verifyAndExecute(0, null);
    }

    @Override
    public void idmCallbackExecute(String dmResultCode) {
        IDMDebug.I("");
    }

    @Override
    public void idmNetworkResumeOperation() {
        idmFumoStart();
    }

    @Override
    public void idmRebootResumeOperation() {
        idmFumoStart();
    }

    @Override
    String getDefaultResultCode() {
        // Codes used when the caller gives none: "401" for 230 and "500" for 241.
        return fumoStatus == 230 ? "401" : "500";
    }

    @Override
    void updateActionInfo(String dmResultCode) {
        actionInfoAdp.idmSetFumoStatus(fumoStatus);
        actionInfoAdp.idmSetDmResultCode(dmResultCode);
    }
}
