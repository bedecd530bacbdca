/*
 * Starts the install and finishes it after the restart. idmExecute records a pending history entry
 * from the fumo info, writes the delta's path as UTF-8 into a command file, sets the
 * install-requested flag and reboots into recovery. After the restart the running firmware version
 * is compared with the target, the history result is stored, the delta and command file are
 * deleted and "200" or "410" is reported through IDMFumoExecutorReport.report.
 */
package com.dorbevia.fotaagent.enabler.fumo.executor;

import android.content.Context;
import android.os.PowerManager;

import com.dorbevia.adapter.logmanager.IDMDebug;
import com.dorbevia.fotaagent.enabler.adapter.IDMAdapterFileImpl;
import com.dorbevia.fotaagent.enabler.database.dao.UpdateHistoryInfoDao;
import com.dorbevia.fotaagent.enabler.fumo.IDMFumoInfoAdp;
import com.dorbevia.fotaagent.enabler.fumo.IDMFumoInstallHandler;
import com.dorbevia.fotaagent.enabler.fumo.IDMUpdateHistoryInfo;
import com.dorbevia.fotaagent.enabler.utils.DeviceUtils;
import com.dorbevia.fotaagent.LibraryStarter;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Status 60: the delta's path goes to recovery and the device restarts into it; after the restart
 * the running version tells the result, which is kept and reported.
 */
public class IDMFumoExecutorUpdateInProgress extends IDMFumoExecutor {
    /**
     * Fixed place of the command file holding the delta's path; it is written before the reboot
     * and deleted after it.
     */
    static final String DELTA_PATH_COMMAND = "/cache/fota/fota_path_command";

    public IDMFumoExecutorUpdateInProgress(String taskId) {
        super(taskId);
    }

    @Override
    public void idmFumoStart() {
        idmExecute(null);
    }

    @Override
    public void idmExecute(String dmResultCode) {
        IDMFumoInfoAdp fumoInfoAdp = new IDMFumoInfoAdp(taskId);
        IDMUpdateHistoryInfo history = new IDMUpdateHistoryInfo(fumoInfoAdp.idmGetUpdateFWVer(), System.currentTimeMillis(),
                fumoInfoAdp.idmGetDescription(), fumoInfoAdp.idmGetObjectSize(), IDMUpdateHistoryInfo.RESULT_PENDING);
        new UpdateHistoryInfoDao().insertEntity(history);
        try {
            new IDMAdapterFileImpl().idmFileCreateWrite(DELTA_PATH_COMMAND,
                    actionInfoAdp.idmGetDownloadPath().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // When the path cannot be written the method returns before the install flag is set,
            // so no reboot happens.
            IDMDebug.E("cannot hand the delta to recovery : " + e);
            return;
        }
        IDMFumoInstallHandler.setInstallRequested(true);
        IDMDebug.I("reboot into recovery");
        ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).reboot("recovery");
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
        String version = new IDMFumoInfoAdp(taskId).idmGetUpdateFWVer();
        // Success means the running version equals the target, ignoring case: a target "B2"
        // against a running "b2" counts as success, anything else as fail.
        boolean success = DeviceUtils.readFirmwareVersion().equalsIgnoreCase(version);
        IDMDebug.I("update to " + version + (success ? " succeeded" : " failed"));
        // The pending entry written before the reboot gets its final result here.
        new UpdateHistoryInfoDao().updateLastResult(success ? IDMUpdateHistoryInfo.RESULT_SUCCESS : IDMUpdateHistoryInfo.RESULT_FAIL);
        new IDMAdapterFileImpl().deleteDeltaAndDeltaPathCommand();
        String code = success ? "200" : "410";
        // Reported in a worker task, as the report step does, without first moving the task to 230
        // or 241.
        LibraryStarter.startTask(taskId, () -> IDMFumoExecutorReport.report(taskId, code));
    }

    @Override
    String getDefaultResultCode() {
        return null;
    }

    @Override
    void updateActionInfo(String dmResultCode) {
        actionInfoAdp.idmSetFumoStatus(60);
    }
}
