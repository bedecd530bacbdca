/*
 * When a copy to a companion device is running, sets the copy-progress notification and asks the
 * UI manager for the copy-progress activity. shouldShowCopyProgress decides whether that activity
 * is visible; when it is not, a long toast with the copying text appears instead.
 */
package com.dorbevia.fotaagent.enabler.fumo.uimanager.taskevent;

import android.widget.Toast;

import com.dorbevia.fotaagent.IDMApplication;
import com.dorbevia.fotaagent.enabler.fumo.uimanager.IDMFumoTaskCommon;
import com.dorbevia.fotaagent.enabler.ui.IDMUIManager;
import com.dorbevia.fotaagent.enabler.ui.IDMUINotificationManager;
import com.dorbevia.fotaagent.enabler.ui.interfaces.IDMUIEventInterface;
import com.dorbevia.fotaagent.enabler.ui.notification.manager.NotificationType;
import com.wssyncmldm.R;

public class IDMFumoTaskCopyInProgress extends IDMFumoTaskCommon {

    public IDMFumoTaskCopyInProgress(String taskId) {
        super(taskId);
    }

    @Override
    protected void doTaskEvent() {
        IDMUINotificationManager.getInstance().idmSetIndicator(NotificationType.IDM_NOTIFICATION_COPY_PROGRESS, taskId);

        IDMUIManager.getInstance().idmSendMessage(IDMUIEventInterface.UIMODE.IDM_MODE_ACTIVITY,
                IDMUIEventInterface.UIACTIVITY.IDM_ACTIVITY_COPY_PROGRESS, shouldShowCopyProgress(), 0L, taskId);

        if (!shouldShowCopyProgress()) {
            IDMUIManager.getInstance().idmSendMessageForToast(IDMUIEventInterface.UIMODE.IDM_MODE_TOAST,
                    IDMApplication.idmGetContext().getString(R.string.STR_COPYING_UPDATE), true, Toast.LENGTH_LONG);
        }
    }

    private boolean shouldShowCopyProgress() {
        // Visible when the init type and the push UI mode are both 2, or when the UI mode is 1;
        // every other combination falls back to the toast.
        if (actionInfoAdp.idmGetInitType() == 2 && actionInfoAdp.idmGetPushUiMode() == 2) {
            return true;
        }
        if (actionInfoAdp.idmGetUiMode() == 1) {
            return true;
        }
        return false;
    }
}
