/*
 * Routes a task's FUMO events to the executor for a FUMO status. Each entry point takes the status
 * either from the caller or from the task's stored action info. It then asks
 * IDMFumoExecutor.create for the executor and calls one executor method on it. When the task has
 * no action info, nothing runs and a warning is logged.
 */
package com.dorbevia.fotaagent.enabler.fumo;

import com.dorbevia.adapter.logmanager.IDMDebug;
import com.dorbevia.fotaagent.enabler.adapter.IDMAdapterActionInfo;
import com.dorbevia.fotaagent.enabler.fumo.executor.IDMFumoExecutor;
import com.dorbevia.fotaagent.enabler.utils.EnablerUtils;

/**
 * Moves one task through the FUMO flow by its status: each status has its executor.
 */
public class IDMFumoExecuteHandler {
    private final String taskId;

    public IDMFumoExecuteHandler(String taskId) {
        this.taskId = taskId;
    }

    public void idmVerifyFumoStart() {
        // Uses the status already stored for the task, so this and the two resume methods below
        // re-enter the step the task was last in.
        IDMFumoExecutor executor = getExecutor(new IDMAdapterActionInfo(taskId).idmGetFumoStatus());
        if (executor != null) {
            executor.idmFumoStart();
        }
    }

    public void verifyAndExecute(int fumoStatus, String dmResultCode) {
        IDMDebug.I(taskId + " -> " + fumoStatus + " (" + dmResultCode + ")");
        IDMFumoExecutor executor = getExecutor(fumoStatus);
        if (executor != null) {
            executor.idmUpdateAndExecute(dmResultCode);
        }
    }

    /**
     * Download result codes are first converted to DM result codes, so both overloads reach the
     * same executor call.
     */
    public void verifyAndExecute(int fumoStatus, int dlResultCode) {
        verifyAndExecute(fumoStatus, EnablerUtils.idmDlResultCodeConvertToDmResultCode(dlResultCode));
    }

    public void idmNetworkResume() {
        IDMFumoExecutor executor = getExecutor(new IDMAdapterActionInfo(taskId).idmGetFumoStatus());
        if (executor != null) {
            executor.idmNetworkResumeOperation();
        }
    }

    public void idmRebootResume() {
        IDMFumoExecutor executor = getExecutor(new IDMAdapterActionInfo(taskId).idmGetFumoStatus());
        if (executor != null) {
            executor.idmRebootResumeOperation();
        }
    }

    public void idmCallback(int fumoStatus, String dmResultCode) {
        IDMFumoExecutor executor = getExecutor(fumoStatus);
        if (executor != null) {
            executor.idmCallbackExecute(dmResultCode);
        }
    }

    /**
     * Every entry point passes through this existence check, so events for a task whose action
     * info is gone stop here. Each caller also checks the result for null before using it.
     */
    private IDMFumoExecutor getExecutor(int fumoStatus) {
        if (!new IDMAdapterActionInfo(taskId).idmGetActionInfoExists()) {
            IDMDebug.W("no task " + taskId);
            return null;
        }
        return IDMFumoExecutor.create(taskId, fumoStatus);
    }
}
