/*
 * Handles menu messages from the companion. A software update request starts companion
 * initialization. A Bluetooth reconnect resumes a copy left at status 45. A device status query
 * reports back the pending confirm screen. The two helpers read the stored action-info entity and
 * choose by its FUMO status; a missing entity means there is no session.
 */
package com.samsung.android.fotaagent.companionapps.softwareupdate.message.receive;

import com.dorbevia.adapter.logmanager.IDMDebug;
import com.dorbevia.fotaagent.enabler.database.dao.ActionInfoDao;
import com.dorbevia.fotaagent.enabler.ui.dialog.model.CopyRetryConfirmModel;
import com.dorbevia.fotaagent.enabler.ui.interfaces.IDMUIEventInterface;
import com.dorbevia.fotaagent.enabler.ui.notification.manager.NotificationType;
import com.dorbevia.fotaagent.enabler.utils.GeneralUtils;
import com.dorbevia.fotaagent.receiver.IDMReceiverInitApiCall;
import com.dorbevia.service.actioninfo.IDMActionInfo;
import com.samsung.android.fotaagent.companionapps.softwareupdate.message.send.MessageSender;
import com.samsung.android.fotaagent.companionapps.softwareupdate.message.send.message.ActivityMessage;
import com.samsung.android.fotaagent.companionapps.softwareupdate.message.send.message.NotificationMessage;

public enum MenuOperation {
    software_update {
        @Override
        public void action() {
            IDMReceiverInitApiCall.getInstance().idmCompanionInit();
        }
    },
    resume_by_bt_connect {
        @Override
        public void action() {
            resumeIfAvailable();
        }
    },
    get_device_status {
        @Override
        public void action() {
            sendDeviceStatusIfAvailable();
        }

    };

    private static void sendDeviceStatusIfAvailable() {
        IDMActionInfo actionInfo = new ActionInfoDao().getEntity();
        if (actionInfo == null) {
            IDMDebug.I("actionInfo is null");
            // With no stored session the reply is an ActivityMessage for IDM_ACTIVITY_NONE, so the
            // status query always gets an answer.
            new MessageSender(new ActivityMessage(IDMUIEventInterface.UIACTIVITY.IDM_ACTIVITY_NONE, false)).send();
            return;
        }

        int fumoStatus = actionInfo.idmGetFumoStatus();
        String taskId = actionInfo.idmGetSessionId();

        // Status 200 reports a download confirm, and 50 or 220 report an install confirm. Any
        // other status sends nothing and only refreshes the badge; for example, status 45 after
        // download_complete sends no message.
        switch (fumoStatus) {
            case 200:
                new MessageSender(new NotificationMessage(NotificationType.IDM_NOTIFICATION_DOWNLOAD_CONFIRM),
                        new ActivityMessage(IDMUIEventInterface.UIACTIVITY.IDM_ACTIVITY_DOWNLOAD_CONFIRM, taskId)
                ).send();
                GeneralUtils.setBadgeForCompanionIfAvailable();
                break;
            case 50:
            case 220:
                new MessageSender(new NotificationMessage(NotificationType.IDM_NOTIFICATION_INSTALL_CONFIRM_BACKGROUND),
                        new ActivityMessage(IDMUIEventInterface.UIACTIVITY.IDM_ACTIVITY_INSTALL_CONFIRM, taskId)
                ).send();
                GeneralUtils.setBadgeForCompanionIfAvailable();
                break;
            default:
                GeneralUtils.setBadgeForCompanionIfAvailable();
                break;
        }
    }

    private static void resumeIfAvailable() {
        // Returns without action when there is no session; only status 45, the value
        // DLOperation.download_complete sets, continues the copy retry.
        IDMActionInfo actionInfo = new ActionInfoDao().getEntity();
        if (actionInfo == null) {
            IDMDebug.I("actionInfo is null");
            return;
        }

        int fumoStatus = actionInfo.idmGetFumoStatus();
        String taskId = actionInfo.idmGetSessionId();

        switch (fumoStatus) {
            case 45:
                CopyRetryConfirmModel.doContinue(taskId);
                break;
            default:
                break;
        }
    }

    /**
     * Called with no data; the operation relies entirely on the stored session.
     */
    public abstract void action();
}
