/*
 * Executor for a task in the copy-in-progress state. Starting it restores the saved copy progress,
 * runs the copy-in-progress task and starts progress tracking for the same taskId. It then takes
 * the device lock, sets up Wi-Fi Direct with the inherited context, and queues a copy-start
 * timeout message with 20000 ms. idmExecute only delegates to idmFumoStart. The callback, resume
 * and action-info hooks do nothing.
 */
package com.dorbevia.fotaagent.enabler.fumo.executor;

import com.dorbevia.adapter.common.IDMDeviceLockControl;
import com.dorbevia.fotaagent.enabler.fumo.uimanager.taskevent.IDMFumoTaskCopyInProgress;
import com.dorbevia.fotaagent.enabler.ui.copyprogress.CopyProgressInfo;
import com.dorbevia.fotaagent.enabler.ui.copyprogress.CopyProgressModel;
import com.samsung.android.fotaagent.companionapps.softwareupdate.message.DLMessageEvent;
import com.samsung.android.fotaagent.companionapps.softwareupdate.message.DLMessageHandler;
import com.samsung.android.fotaagent.companionapps.softwareupdate.message.WIFIDirect.WIFIDirectManager;

/**
 * COPY_IN_PROGRESS 일 경우 수행
 *
 */
public class IDMFumoExecutorCopyInProgress extends IDMFumoExecutor {

    public IDMFumoExecutorCopyInProgress(String taskId) {
        super(taskId);
    }

    @Override
    public void idmFumoStart() {
        CopyProgressModel copyProgressModel = new CopyProgressModel(taskId);
        // Loads the last saved progress for this taskId before the task runs and
        // CopyProgressInfo.start begins tracking it.
        copyProgressModel.restoreLastInformation();

        new IDMFumoTaskCopyInProgress(taskId).execute();
        CopyProgressInfo.start(taskId);
        IDMDeviceLockControl.INSTANCE.idmLockAcquire(context);

        WIFIDirectManager.get().initWIFIDirect(context);

        // CopyStart에 실패한 경우 timeout처리
        DLMessageHandler.getInstance().sendMessage(DLMessageEvent.COPY_START_TIME_OUT, 20000L);
    }

    @Override
    public void idmExecute(String dmResultCode) {
        // Execute start()
        idmFumoStart();
    }

    @Override
    public void idmCallbackExecute(String dmResultCode) {
        // Nothing to do
    }

    @Override
    public void idmNetworkResumeOperation() {

    }

    @Override
    public void idmRebootResumeOperation() {

    }

    @Override
    String getDefaultResultCode() {
        // Null here means this executor supplies no default result code of its own.
        return null;
    }

    @Override
    void updateActionInfo(String dmResultCode) {
        // Nothing to do
    }
}
