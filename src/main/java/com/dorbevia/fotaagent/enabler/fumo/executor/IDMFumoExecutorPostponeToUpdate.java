/*
 * Executor for a task whose update has been postponed. idmExecute and a reboot resume both read
 * the task's stored postpone type and let that type refresh the FUMO status and notification. The
 * reboot path also restarts the postpone alarm through PostponeTypeManager, which skips a NONE
 * type. The callback sets FUMO status 220 only for download types 1 and 3. updateActionInfo
 * records app id 1 with command and status 220, plus the DM result code when that code is not
 * empty.
 */
package com.dorbevia.fotaagent.enabler.fumo.executor;

import android.text.TextUtils;

import com.dorbevia.adapter.logmanager.IDMDebug;
import com.dorbevia.fotaagent.enabler.fumo.IDMFumoInfoAdp;
import com.dorbevia.fotaagent.enabler.fumo.postpone.IDMFumoPostPoneInfoAdp;
import com.dorbevia.fotaagent.enabler.fumo.postpone.PostponeTypeManager;

/**
 * Postpone-to-update 일때만 동작하도록 구현
 */
public class IDMFumoExecutorPostponeToUpdate extends IDMFumoExecutor {
    private final IDMFumoInfoAdp fumoInfoAdp;
    /**
     * Download type fixed at construction. The callback acts only on 1 or 3, and any other value
     * leaves the FUMO status unchanged.
     */
    private final int nDownloadType;

    public IDMFumoExecutorPostponeToUpdate(String taskId, int downloadType) {
        super(taskId);
        fumoInfoAdp = new IDMFumoInfoAdp(taskId);
        nDownloadType = downloadType;
    }

    @Override
    public void idmFumoStart() {
        IDMDebug.I("");
    }

    @Override
    public void idmExecute(String dmResultCode) {
        IDMDebug.I("");
        new IDMFumoPostPoneInfoAdp(taskId).idmGetPostponeType().updateFumoStatusAndNotification(taskId);
    }

    @Override
    public void idmCallbackExecute(String dmResultCode) {
        IDMDebug.I("");

        if (nDownloadType == 1) {
            idmCallbackExecuteDownloadAndUpdate();
        } else if (nDownloadType == 3) {
            idmCallbackExecuteUpdate();
        }
    }

    private void idmCallbackExecuteDownloadAndUpdate() {
        IDMDebug.I("");

        actionInfoAdp.idmSetFumoStatus(220);
    }

    private void idmCallbackExecuteUpdate() {
        IDMDebug.I("");

        actionInfoAdp.idmSetFumoStatus(220);
    }

    @Override
    void updateActionInfo(String dmResultCode) {
        actionInfoAdp.idmSetAppId(1);
        actionInfoAdp.idmSetCommand(220);
        actionInfoAdp.idmSetFumoStatus(220);
        // A null or empty code keeps whatever DM result code was stored before.
        if (!TextUtils.isEmpty(dmResultCode)) {
            actionInfoAdp.idmSetDmResultCode(dmResultCode);
        }
    }

    @Override
    public void idmRebootResumeOperation() {
        IDMDebug.I("");
        // As idmExecute, so a reboot restores the postpone status and notification; the alarm lived
        // in the process and is set again.
        new IDMFumoPostPoneInfoAdp(taskId).idmGetPostponeType().updateFumoStatusAndNotification(taskId);
        PostponeTypeManager.restartAlarmTimerFor(taskId);
    }

    @Override
    public void idmNetworkResumeOperation() {
        IDMDebug.I("");
    }

    @Override
    String getDefaultResultCode() {
        return null;
    }
}
