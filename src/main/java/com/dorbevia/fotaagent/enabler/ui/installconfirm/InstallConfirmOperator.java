/*
 * Carries out the user's one install choice for a task: install now, or postpone overnight.
 * request first requires FUMO status 50 or 220. It then claims a static AtomicBoolean, so that one
 * concurrent caller runs IDMFumoInstallHandler, either execute or postponeOvernightOrOneDayLater.
 * It then finishes the install-confirm activity and clears the flag for the next request.
 */
package com.dorbevia.fotaagent.enabler.ui.installconfirm;

import android.content.Context;

import com.dorbevia.adapter.logmanager.IDMDebug;
import com.dorbevia.fotaagent.IDMApplication;
import com.dorbevia.fotaagent.enabler.adapter.IDMAdapterActionInfo;
import com.dorbevia.fotaagent.enabler.fumo.IDMFumoInstallHandler;
import com.dorbevia.fotaagent.enabler.ui.IDMUIManager;
import com.dorbevia.fotaagent.enabler.ui.interfaces.IDMUIEventInterface;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Only one among below action can be executed by user choice.
 */
public class InstallConfirmOperator {
    public enum Command {
        OVERNIGHT,
        INSTALL
    }

    /**
     * The flag is shared by all callers and cleared after each handled command, so it stops only
     * overlapping requests, not repeated ones.
     */
    private static final AtomicBoolean requested = new AtomicBoolean(false); // should always be final

    private InstallConfirmOperator() {}

    public static InstallConfirmOperator get() {
        return InstanceLazyHolder.INSTANCE;
    }

    public void request(String taskId, Command command) {
        IDMDebug.I("");

        if (!allowsToInstall(taskId)) {
            return;
        }

        // A caller that loses the race returns silently, and its command is dropped.
        if (requested.compareAndSet(false, true)) {
            IDMDebug.I("requested");

            Context context = IDMApplication.idmGetContext();

            switch (command) {
                case OVERNIGHT:
                    new IDMFumoInstallHandler(context, taskId).postponeOvernightOrOneDayLater();
                    break;
                case INSTALL:
                    new IDMFumoInstallHandler(context, taskId).execute();
                    break;
                default:
                    IDMDebug.W("Unexpected value");
            }

            // The finish sits after the switch, so it also runs for the default branch. Any
            // command that passes the gate closes the install-confirm activity.
            IDMUIManager.getInstance().finish(IDMUIEventInterface.UIACTIVITY.IDM_ACTIVITY_INSTALL_CONFIRM);
            resetInstance();
        }
    }

    public void resetInstance() {
        requested.set(false);
    }

    private static class InstanceLazyHolder {
        private static final InstallConfirmOperator INSTANCE = new InstallConfirmOperator();
    }

    /**
     * Only statuses 50 and 220 pass. For example, a task at status 200 gets false, and request
     * returns before touching the flag.
     */
    private boolean allowsToInstall(String taskId) {
        int fumoStatus = new IDMAdapterActionInfo(taskId).idmGetFumoStatus();
        return fumoStatus == 50 || fumoStatus == 220;
    }

}
