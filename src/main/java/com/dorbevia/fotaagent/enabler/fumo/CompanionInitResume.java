/*
 * Resumes a firmware-update task for the companion flow by choosing the next step from the task's
 * stored status. execute reads the status through an IDMAdapterActionInfo bound to the task id,
 * takes one snapshot of network connectivity, and branches on whether LibraryUtils reports the
 * task as running. A running task only gets a screen or message that matches its state, while a
 * stopped task can also be restarted through IDMFumoExecuteHandler. Both paths fall back to
 * showMessageFor, which shows either a connecting toast or a connection-failure dialog.
 */
package com.dorbevia.fotaagent.enabler.fumo;

import android.content.Context;

import com.dorbevia.adapter.logmanager.IDMDebug;
import com.dorbevia.fotaagent.enabler.adapter.IDMAdapterActionInfo;
import com.dorbevia.fotaagent.enabler.fumo.uimanager.taskevent.IDMFumoTaskCopyFailed;
import com.dorbevia.fotaagent.enabler.fumo.uimanager.taskevent.IDMFumoTaskCopyInProgress;
import com.dorbevia.fotaagent.enabler.fumo.uimanager.taskevent.IDMFumoTaskDownloadInProgress;
import com.dorbevia.fotaagent.enabler.fumo.uimanager.taskevent.IDMFumoTaskDownloadPause;
import com.dorbevia.fotaagent.enabler.fumo.uimanager.taskevent.IDMFumoTaskDownloadRetryConfirm;
import com.dorbevia.fotaagent.enabler.fumo.uimanager.taskevent.IDMFumoTaskDownloadYesNo;
import com.dorbevia.fotaagent.enabler.fumo.uimanager.taskevent.IDMFumoTaskInstallConfirm;
import com.dorbevia.fotaagent.enabler.network.DLNetworkChecker;
import com.dorbevia.fotaagent.enabler.network.NetworkBlockedType;
import com.dorbevia.fotaagent.enabler.sharedpreference.IDMSharedPreference;
import com.dorbevia.fotaagent.enabler.ui.IDMUIManager;
import com.dorbevia.fotaagent.enabler.ui.downloadprogress.DownloadProgressInfo;
import com.dorbevia.fotaagent.enabler.ui.interfaces.IDMUIEventInterface;
import com.dorbevia.fotaagent.enabler.utils.LibraryUtils;
import com.dorbevia.fotaagent.enabler.utils.NetworkUtil;
import com.dorbevia.fotaagent.scheduler.jobschedule.NetworkResumeJobScheduleManager;
import com.samsung.android.fotaagent.companionapps.softwareupdate.message.WIFIDirect.WIFIDirectManager;
import com.wssyncmldm.R;

public class CompanionInitResume {
    private final Context context;
    private final String taskId;
    protected final IDMAdapterActionInfo actionInfoAdp;

    public CompanionInitResume(Context context, String taskID) {
        this.context = context;
        this.taskId = taskID;
        this.actionInfoAdp = new IDMAdapterActionInfo(taskID);
    }

    public void execute() {
        int fumoStatus = this.actionInfoAdp.idmGetFumoStatus();
        IDMDebug.I("fumoStatus: " + fumoStatus);
        // Connectivity is read once here and passed down, so both branches and showMessageFor act
        // on the same value.
        boolean isAnyNetworkConnected = NetworkUtil.isAnyNetworkConnected(this.context);
        if(new LibraryUtils().isRunningTask(this.taskId)) {
            executeInTaskThreadRunning(fumoStatus, isAnyNetworkConnected);
        } else {
            executeInTaskThreadNotRunning(fumoStatus, isAnyNetworkConnected);
        }
    }

    /**
     * Only shows state for a task that is already running; no case here starts or restarts the
     * flow.
     */
    private void executeInTaskThreadRunning(int fumoStatus, boolean isAnyNetworkConnected) {
        IDMDebug.I("task thread running");
        switch (fumoStatus) {
            case 30:
                new IDMFumoTaskDownloadInProgress(taskId).execute();
                break;
            case 40:
                // Status 40 shows the connecting toast without looking at the network, because
                // true is passed instead of the measured flag.
                showMessageFor(true);
                break;
            case 242:
                new IDMFumoTaskDownloadPause(taskId).execute();
                break;
            default:
                showMessageFor(isAnyNetworkConnected);
                break;
        }
    }

    private void executeInTaskThreadNotRunning(int fumoStatus, boolean isAnyNetworkConnected) {
        IDMDebug.I("task thread not running");
        IDMFumoExecuteHandler idmFumoExecuteHandler = new IDMFumoExecuteHandler(this.taskId);
        switch (fumoStatus) {
            case 0:
                // Status 0 only logs an error; nothing is shown and the task is not started.
                IDMDebug.E("should not be executed here");
                break;
            case 10:
                // The scheduled network-resume job is cancelled before the flow restarts, the same
                // order the default case uses below.
                NetworkResumeJobScheduleManager.cancel(this.context);
                idmFumoExecuteHandler.idmVerifyFumoStart();
                break;
            case 200:
                NetworkBlockedType networkBlockType = DLNetworkChecker.getInstance().getNetworkBlockType(taskId);
                // When the network checker reports a block for this task, the block type itself
                // supplies the task event to show. Otherwise the download yes/no prompt is shown.
                if (networkBlockType.isBlocked()) {
                    networkBlockType.getFumoTaskEvent(taskId).execute();
                } else {
                    new IDMFumoTaskDownloadYesNo(taskId).execute();
                }
                break;
            case 30:
                // The checks run in order. If the download is not on the watch and is still in
                // progress, the progress screen is shown. If not, a retry confirmation is shown
                // when the checker says one is due. If neither applies, the flow restarts. For
                // example, with download-on-watch set, the first test fails even while progress is
                // running.
                if (!new IDMSharedPreference(context).isDownloadOnWatch() && DownloadProgressInfo.isInProgress()) {
                    new IDMFumoTaskDownloadInProgress(taskId).execute();
                } else if (DLNetworkChecker.getInstance().shouldShow(DLNetworkChecker.ConfirmType.DOWNLOAD_RETRY_CONFIRM, taskId)) {
                    new IDMFumoTaskDownloadRetryConfirm(taskId).execute();
                } else {
                    idmFumoExecuteHandler.idmVerifyFumoStart();
                }
                break;
            case 40:
                // Status 40 is handed to the execute handler with the value 50 and a null second
                // argument, instead of showing a prompt.
                idmFumoExecuteHandler.verifyAndExecute(50, null);
                break;
            case 220:
            // Statuses 220 and 50 share the install confirmation.
            case 50:
                new IDMFumoTaskInstallConfirm(taskId).execute();
                break;
            case 45:
                IDMDebug.I("copy resume");
                // The outcome depends on whether WIFIDirectManager still reports a copy running:
                // if it does, the copy-in-progress event is shown; if not, the copy-failed event.
                if (WIFIDirectManager.get().isCopyInProgress()) {
                    new IDMFumoTaskCopyInProgress(taskId).execute();
                } else {
                    new IDMFumoTaskCopyFailed(taskId).execute();
                }
                break;
            case 242:
                new IDMFumoTaskDownloadPause(taskId).execute();
                break;
            default:
                // Any other status shows the message for the current network state. Only when a
                // network is connected does it also cancel the network-resume job and restart the
                // flow, so without a network just the failure dialog appears.
                showMessageFor(isAnyNetworkConnected);
                if(isAnyNetworkConnected) {
                    NetworkResumeJobScheduleManager.cancel(this.context);
                    idmFumoExecuteHandler.idmVerifyFumoStart();
                }
                break;
        }
    }

    private void showMessageFor(boolean isAnyNetworkConnected) {
        if (isAnyNetworkConnected) {
            // The toast text is the connecting-server string and the please-wait string joined by
            // a newline.
            String message = this.context.getString(R.string.STR_DM_CONNECTING_SERVER)
                    + "\n"
                    + this.context.getString(R.string.STR_COMMON_PLZ_WAIT);
            IDMUIManager.getInstance().idmSendMessageForToast(
                    IDMUIEventInterface.UIMODE.IDM_MODE_TOAST,
                    message, true, 0);
        } else {
            IDMDebug.I("network is not available");
            IDMUIManager.getInstance().idmSendMessage(IDMUIEventInterface.UIMODE.IDM_MODE_DIALOG,
                    IDMUIEventInterface.UIDIALOG.IDM_DIALOG_CONNECT_FAIL, false, 0L, null);
        }
    }
}
