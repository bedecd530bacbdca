/*
 * Carries out the user's one download-or-cancel choice for a task, for callers such as the
 * notification actions. request reads the task's FUMO status and goes on only when it is 200. It
 * then claims a shared AtomicBoolean, so that only one concurrent caller hands the task to
 * IDMFumoExecuteHandler and closes the download-confirm activity. The flag is cleared afterwards.
 */
package com.dorbevia.fotaagent.enabler.ui.downloadconfirm;

import com.dorbevia.adapter.logmanager.IDMDebug;
import com.dorbevia.fotaagent.enabler.adapter.IDMAdapterActionInfo;
import com.dorbevia.fotaagent.enabler.fumo.IDMFumoExecuteHandler;
import com.dorbevia.fotaagent.enabler.ui.IDMUIManager;
import com.dorbevia.fotaagent.enabler.ui.interfaces.IDMUIEventInterface;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Only one among below action can be executed by user choice.
 */
public class DownloadConfirmOperator {
    public enum Command {
        DOWNLOAD,
        CANCEL
    }

    /**
     * The flag is static and shared by every caller. It is not a once-only latch: request clears
     * it after handling each command, so a later request acts again.
     */
    private static final AtomicBoolean requested = new AtomicBoolean(false); // should always be final

    private DownloadConfirmOperator() {
    }

    public static DownloadConfirmOperator get() {
        return InstanceLazyHolder.INSTANCE;
    }

    public void request(String taskId, Command command) {
        IDMDebug.I("");

        int fumoStatus = new IDMAdapterActionInfo(taskId).idmGetFumoStatus();

        if (fumoStatus != 200)
            return;

        // Only the caller that flips false to true goes on. A concurrent call that sees true
        // returns at once, without waiting or queuing its command.
        if (requested.compareAndSet(false, true)) {
            IDMDebug.I("requested");

            switch (command) {
                case DOWNLOAD:
                    new IDMFumoExecuteHandler(taskId).idmVerifyFumoStart();
                    IDMUIManager.getInstance().finish(IDMUIEventInterface.UIACTIVITY.IDM_ACTIVITY_DOWNLOAD_CONFIRM);
                    break;
                // Either choice closes the download-confirm activity.
                case CANCEL:
                    new IDMFumoExecuteHandler(taskId).verifyAndExecute(230, 3);
                    IDMUIManager.getInstance().finish(IDMUIEventInterface.UIACTIVITY.IDM_ACTIVITY_DOWNLOAD_CONFIRM);
                    break;
                default:
                    IDMDebug.W("Unexpected value");
            }

            // The reset runs only after the chosen handler returns normally. If the handler
            // throws, this line is skipped and the flag stays set.
            resetInstance();
        }
    }

    public void resetInstance() {
        requested.set(false);
    }

    /**
     * The holder defers building the singleton until get() first runs. Class initialization
     * happens once, so every get() returns the same instance.
     */
    private static class InstanceLazyHolder {
        private static final DownloadConfirmOperator INSTANCE = new DownloadConfirmOperator();
    }
}
