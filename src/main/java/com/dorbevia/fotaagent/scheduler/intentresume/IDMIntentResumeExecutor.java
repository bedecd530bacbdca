/*
 * Looks up the current task id through ActionInfoDao and, when there is one, asks a new
 * IDMFumoExecuteHandler for that task to resume after a reboot or after the network returns; with
 * no task it only logs.
 */
package com.dorbevia.fotaagent.scheduler.intentresume;

import com.dorbevia.adapter.logmanager.IDMDebug;
import com.dorbevia.fotaagent.enabler.database.dao.ActionInfoDao;
import com.dorbevia.fotaagent.enabler.fumo.IDMFumoExecuteHandler;

/**
 * Resumes the enabler's task after the network came back or the device rebooted.
 */
public class IDMIntentResumeExecutor {
    public static final int NETWORK_RESUME = 1;
    public static final int BOOT_RESUME = 2;

    public void execute(int resumeType) {
        String taskId = new ActionInfoDao().getSessionId();
        if (taskId == null) {
            IDMDebug.I("no task to resume");
            return;
        }
        IDMDebug.I("resume " + resumeType + " for " + taskId);
        IDMFumoExecuteHandler handler = new IDMFumoExecuteHandler(taskId);
        if (resumeType == BOOT_RESUME) {
            handler.idmRebootResume();
        } else {
            handler.idmNetworkResume();
        }
    }
}
