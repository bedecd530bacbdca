/*
 * Posts, replaces and clears the app's status-bar notifications through the platform
 * NotificationManager, with one slot per NotificationId. Callers use the single instance.
 * idmSetIndicator posts on this device and, when a companion is connected, sends the same type on
 * to it, while the OnlyWatch variants stay on this device. Every post first makes sure the app's
 * channel exists, and NotificationBuilderStrategy turns type, task id and percent into the
 * notification that goes into the type's slot.
 */
package com.dorbevia.fotaagent.enabler.ui;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import com.dorbevia.adapter.logmanager.IDMDebug;
import com.dorbevia.fotaagent.IDMApplication;
import com.dorbevia.fotaagent.enabler.ui.notification.manager.NotificationBuilderStrategy;
import com.dorbevia.fotaagent.enabler.ui.notification.manager.NotificationId;
import com.dorbevia.fotaagent.enabler.ui.notification.manager.NotificationType;
import com.dorbevia.fotaagent.enabler.utils.NetworkUtil;
import com.samsung.android.fotaagent.companionapps.softwareupdate.message.send.MessageSender;
import com.samsung.android.fotaagent.companionapps.softwareupdate.message.send.message.NotificationMessage;
import com.wssyncmldm.R;

/**
 * Posts the task's notification. A type replaces whatever its id showed before; the progress id
 * is cleared when the task's state notification is posted.
 */
public class IDMUINotificationManager {
    private static final IDMUINotificationManager instance = new IDMUINotificationManager();

    public static IDMUINotificationManager getInstance() {
        return instance;
    }

    private IDMUINotificationManager() {
    }

    /**
     * Percent is always 0 here. A NONE type still reaches the companion: the early return inside
     * the local call does not stop the send below.
     */
    public void idmSetIndicator(NotificationType type, String taskId) {
        idmSetIndicatorOnlyWatch(type, taskId, 0);
        if (NetworkUtil.isCompanionConnected(IDMApplication.idmGetContext())) {
            new MessageSender(new NotificationMessage(type)).send();
        }
    }

    public void idmSetIndicatorOnlyWatch(NotificationType type, String taskId) {
        idmSetIndicatorOnlyWatch(type, taskId, 0);
    }

    public void idmSetIndicatorOnlyWatch(NotificationType type, String taskId, int percent) {
        IDMDebug.I("notification : " + type + " for " + taskId);
        // NONE posts nothing and clears every id instead, so one call empties all slots.
        if (type == NotificationType.IDM_NOTIFICATION_NONE) {
            idmRemoveAllNotification();
            return;
        }
        Context context = IDMApplication.idmGetContext();
        NotificationManager manager = getManager(context);
        // A state notification on the common id ends any running progress bar, so the progress
        // slot is cancelled before the new state is posted.
        if (type.getNotificationId() == NotificationId.IDM_NOTIFICATION_ID_COMMON) {
            manager.cancel(NotificationId.IDM_NOTIFICATION_ID_PROGRESS.getId());
        }
        // notify with an id that is already showing replaces that notification in place, which is
        // how a new type supersedes the old one on the same id.
        manager.notify(type.getNotificationId().getId(), NotificationBuilderStrategy.build(context, type, taskId, percent));
    }

    public void idmRemoveNotification(NotificationId notificationId) {
        IDMDebug.I("remove notification : " + notificationId);
        getManager(IDMApplication.idmGetContext()).cancel(notificationId.getId());
    }

    public void idmRemoveAllNotification() {
        for (NotificationId id : NotificationId.values()) {
            idmRemoveNotification(id);
        }
    }

    private NotificationManager getManager(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // This is checked on every call, so the channel is created the first time and later calls
        // only look it up.
        if (manager.getNotificationChannel(NotificationBuilderStrategy.CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(NotificationBuilderStrategy.CHANNEL_ID,
                    context.getString(R.string.STR_ENABLER_CHANNEL), NotificationManager.IMPORTANCE_DEFAULT));
        }
        return manager;
    }
}
