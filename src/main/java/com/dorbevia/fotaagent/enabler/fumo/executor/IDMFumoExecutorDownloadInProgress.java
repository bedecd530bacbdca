/*
 * Drives the package download. idmFumoStart, used on a restart or a regained network, checks
 * memory first; it and idmExecute both end in startDownload. The bytes come either from the
 * companion phone, started by message, or from the watch's own LibraryStarter task, which writes
 * into the action info's download path while showing progress and sending it to the companion.
 * Finishing moves to 40, and an interrupt stops it quietly so the bytes stay for a resume.
 */
package com.dorbevia.fotaagent.enabler.fumo.executor;

import com.dorbevia.adapter.logmanager.IDMDebug;
import com.dorbevia.fotaagent.LibraryStarter;
import com.dorbevia.fotaagent.enabler.fumo.IDMFumoExecuteHandler;
import com.dorbevia.fotaagent.enabler.fumo.IDMFumoInfoAdp;
import com.dorbevia.fotaagent.enabler.fumo.IDMFumoMemoryHandler;
import com.dorbevia.fotaagent.enabler.fumo.exception.IDMFumoExceptionNotFoundDeltaFile;
import com.dorbevia.fotaagent.enabler.fumo.uimanager.taskevent.IDMFumoTaskDownloadFailed;
import com.dorbevia.fotaagent.enabler.fumo.uimanager.taskevent.IDMFumoTaskDownloadFailedNetworkDisconnected;
import com.dorbevia.fotaagent.enabler.fumo.uimanager.taskevent.IDMFumoTaskDownloadInProgress;
import com.dorbevia.fotaagent.enabler.sharedpreference.IDMSharedPreference;
import com.dorbevia.fotaagent.enabler.ui.IDMUIManager;
import com.dorbevia.fotaagent.enabler.ui.IDMUINotificationManager;
import com.dorbevia.fotaagent.enabler.ui.downloadprogress.DownloadProgressInfo;
import com.dorbevia.fotaagent.enabler.ui.notification.manager.NotificationType;
import com.dorbevia.fotaagent.enabler.utils.NetworkUtil;
import com.dorbevia.fotaagent.scheduler.jobschedule.NetworkResumeJobScheduleManager;
import com.samsung.android.app.syncmldm.eng.core.XDMDownload;
import com.samsung.android.fotaagent.companionapps.softwareupdate.message.DLMessageEvent;
import com.samsung.android.fotaagent.companionapps.softwareupdate.message.DLMessageHandler;
import com.samsung.android.fotaagent.companionapps.softwareupdate.message.send.MessageSender;
import com.samsung.android.fotaagent.companionapps.softwareupdate.message.send.message.DownloadProgressMessage;
import com.samsung.android.fotaagent.companionapps.softwareupdate.message.send.message.StartDLMessage;

import java.io.File;
import java.io.IOException;

/**
 * Status 30: the package downloads into the delta path the memory check chose, going on from the
 * bytes already there. A lost network waits for the next one; other errors end the task (241).
 */
public class IDMFumoExecutorDownloadInProgress extends IDMFumoExecutor {

    public IDMFumoExecutorDownloadInProgress(String taskId) {
        super(taskId);
    }

    @Override
    public void idmFumoStart() {
        IDMFumoMemoryHandler memoryHandler = new IDMFumoMemoryHandler();
        try {
            try {
                memoryHandler.idmCheckMemoryIsSufficient(taskId, 4);
            } catch (IDMFumoExceptionNotFoundDeltaFile e) {
                // no partial file (the phone never started the download): it starts from the beginning
                memoryHandler.idmCheckMemoryIsSufficient(taskId, 1);
            }
        } catch (Exception e) {
            // Reached when either check fails, the retry included; the task ends through 241 and
            // no download starts.
            IDMDebug.E("cannot resume : " + e);
            IDMUINotificationManager.getInstance().idmSetIndicator(NotificationType.IDM_NOTIFICATION_MEMORY_FULL, taskId);
            new IDMFumoExecuteHandler(taskId).verifyAndExecute(241, 4);
            return;
        }
        // Only this path marks the start as a resume; the flag is used only in the companion
        // message, since the watch's own download never reads it.
        startDownload(true);
    }

    @Override
    public void idmExecute(String dmResultCode) {
        startDownload(false);
    }

    private void startDownload(boolean resume) {
        // The in-progress event runs first on both the companion path and the watch path.
        new IDMFumoTaskDownloadInProgress(taskId).execute();
        // Linked to its phone, the watch lets the companion download; if the phone does not start in time the
        // watch downloads itself (DL_START_TIME_OUT).
        if (!new IDMSharedPreference(context).isDownloadOnWatch() && NetworkUtil.isCompanionConnected(context)) {
            new MessageSender(new StartDLMessage(taskId, resume)).send();
            DLMessageHandler.getInstance().sendMessage(DLMessageEvent.DL_START_TIME_OUT, 20000L);
            return;
        }
        LibraryStarter.startTask(taskId, this::download);
    }

    private void download() {
        IDMFumoInfoAdp fumoInfoAdp = new IDMFumoInfoAdp(taskId);
        File file = new File(actionInfoAdp.idmGetDownloadPath());
        // A one-element array, since the lambda cannot assign a local; starting at -1 makes the
        // first callback, even at 0 percent, always update.
        int[] shown = {-1};
        IDMFumoExecuteHandler handler = new IDMFumoExecuteHandler(taskId);
        // Cleared in finally, so the flag is false again after every outcome, a pause included.
        DownloadProgressInfo.setInProgress(true);
        try {
            XDMDownload.download(fumoInfoAdp.idmGetObjectUrl(), file, fumoInfoAdp.idmGetObjectSize(), (done, total) -> {
                // Example: 512 of 2048 bytes gives 25; a total of 0 or less shows 0 instead of
                // dividing by zero.
                int percent = total > 0 ? (int) (done * 100 / total) : 0;
                // Updates only when the whole percent changes, so a large file sends about 101
                // updates instead of one per block.
                if (percent != shown[0]) {
                    shown[0] = percent;
                    DownloadProgressInfo.setPercent(percent);
                    IDMUINotificationManager.getInstance().idmSetIndicatorOnlyWatch(NotificationType.IDM_NOTIFICATION_DOWNLOAD_PROGRESS, taskId, percent);
                    // the watch's own download keeps no time estimate: -1 is unknown
                    IDMUIManager.getInstance().idmSendToCompanion(new DownloadProgressMessage(-1, percent));
                }
                // Checked after each progress call; the exception aborts the download and is
                // caught below, where it is only logged, leaving the status at 30 and the file in
                // place.
                if (Thread.currentThread().isInterrupted()) {
                    throw new IllegalStateException("download paused");
                }
            });
        } catch (XDMDownload.BrokenException e) {
            // A broken connection does not move the task, so it stays at 30 while the network
            // resume job is scheduled.
            IDMDebug.W("network lost : " + e.getMessage());
            NetworkResumeJobScheduleManager.schedule(context);
            new IDMFumoTaskDownloadFailedNetworkDisconnected(taskId).execute();
            return;
        } catch (IOException e) {
            // Any other I/O failure ends the task through 241.
            IDMDebug.E("download failed : " + e);
            new IDMFumoTaskDownloadFailed(taskId).execute();
            handler.verifyAndExecute(241, 3);
            return;
        } catch (IllegalStateException e) {
            IDMDebug.I(e.getMessage());
            return;
        } finally {
            DownloadProgressInfo.setInProgress(false);
        }
        // Reached only when the download returned normally, since every catch returns first.
        handler.verifyAndExecute(40, null);
    }

    @Override
    public void idmCallbackExecute(String dmResultCode) {
        // Stores 30 and shows the in-progress screen but starts no download itself.
        actionInfoAdp.idmSetFumoStatus(30);
        new IDMFumoTaskDownloadInProgress(taskId).execute();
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
        return null;
    }

    @Override
    void updateActionInfo(String dmResultCode) {
        actionInfoAdp.idmSetFumoStatus(30);
    }
}
