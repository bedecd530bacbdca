/*
 * Builds the "notification" payload naming the notification type to show on the companion. In
 * power save mode IDM_NOTIFICATION_NONE is sent instead of the requested type.
 */
package com.samsung.android.fotaagent.companionapps.softwareupdate.message.send.message;

import com.dorbevia.fotaagent.enabler.ui.notification.manager.NotificationType;
import com.dorbevia.fotaagent.enabler.utils.GeneralUtils;

public class NotificationMessage extends Message {
    public NotificationMessage(NotificationType notificationType) {
        // Outside power save, notificationType must be non-null, since its name() is read.
        messages.put(DATA_SUB_KEY_NOTIFICATION_TYPE, GeneralUtils.isPowerSaveMode() ? NotificationType.IDM_NOTIFICATION_NONE.name() : notificationType.name());
    }

    @Override
    public String getMsgId() {
        return MSG_ID;
    }

    final String MSG_ID = "notification";
    final String DATA_SUB_KEY_NOTIFICATION_TYPE = "notification_type";
}
