/*
 * Maps a stored FUMO status to the object that runs that step, and gives every step the same task
 * id, application context and action-info adapter. A caller either resumes from a stored status
 * with idmFumoStart or moves the task with idmUpdateAndExecute, which stores the new status before
 * running the step. Steps move the task on by handing the next status to
 * IDMFumoExecuteHandler.verifyAndExecute, so the flow is a chain of these objects.
 */
package com.dorbevia.fotaagent.enabler.fumo.executor;

import android.content.Context;

import com.dorbevia.adapter.logmanager.IDMDebug;
import com.dorbevia.fotaagent.IDMApplication;
import com.dorbevia.fotaagent.enabler.adapter.IDMAdapterActionInfo;

/**
 * The step of the FUMO flow for one status. idmFumoStart goes on from a stored status;
 * idmExecute runs the step after the task was moved to it (updateActionInfo first).
 */
public abstract class IDMFumoExecutor {
    protected final String taskId;
    protected final Context context;
    protected final IDMAdapterActionInfo actionInfoAdp;

    public IDMFumoExecutor(String taskId) {
        this.taskId = taskId;
        this.context = IDMApplication.idmGetContext();
        this.actionInfoAdp = new IDMAdapterActionInfo(taskId);
    }

    /**
     * Statuses 35 and 40 share one class, as do 230 and 241, and those classes keep the number so
     * updateActionInfo stores the right one. Any other status is logged and gives null, so callers
     * must check the result.
     */
    public static IDMFumoExecutor create(String taskId, int fumoStatus) {
        switch (fumoStatus) {
            case 0:
                return new IDMFumoExecutorIdle(taskId);
            case 10:
                return new IDMFumoExecutorDmSession(taskId);
            case 30:
                return new IDMFumoExecutorDownloadInProgress(taskId);
            case 35:
            case 40:
                return new IDMFumoExecutorDownloadComplete(taskId, fumoStatus);
            case 45:
                return new IDMFumoExecutorCopyInProgress(taskId);
            case 50:
                return new IDMFumoExecutorReadyToUpdate(taskId);
            case 60:
                return new IDMFumoExecutorUpdateInProgress(taskId);
            case 200:
                return new IDMFumoExecutorDownloadConfirm(taskId);
            case 220:
                return new IDMFumoExecutorPostponeToUpdate(taskId, 1);
            case 230:
            case 241:
                return new IDMFumoExecutorReport(taskId, fumoStatus);
            case 242:
                return new IDMFumoExecutorDownloadPause(taskId);
            default:
                IDMDebug.W("no executor for status " + fumoStatus);
                return null;
        }
    }

    /**
     * A null code falls back to the subclass default, which is null everywhere except in the
     * report step. Example: a report executor for 230 with a null code stores and sends "401". The
     * status is always stored before the step runs.
     */
    public void idmUpdateAndExecute(String dmResultCode) {
        String code = dmResultCode != null ? dmResultCode : getDefaultResultCode();
        updateActionInfo(code);
        idmExecute(code);
    }

    public abstract void idmFumoStart();

    public abstract void idmExecute(String dmResultCode);

    public abstract void idmCallbackExecute(String dmResultCode);

    public abstract void idmNetworkResumeOperation();

    public abstract void idmRebootResumeOperation();

    abstract String getDefaultResultCode();

    abstract void updateActionInfo(String dmResultCode);
}
