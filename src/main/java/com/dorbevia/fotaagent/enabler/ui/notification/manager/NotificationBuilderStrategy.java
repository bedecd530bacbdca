/*
 * Turns a NotificationType into a ready Notification. The type supplies the icon, title and text
 * ids, the ongoing and progress flags, the screen to open and the action list; build only
 * assembles them. The task id travels as the action of the tap intent and into the action list, so
 * the opened screen and the buttons act on that task.
 */
package com.dorbevia.fotaagent.enabler.ui.notification.manager;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.dorbevia.fotaagent.enabler.ui.interfaces.IDMUIEventInterface;
import com.dorbevia.fotaagent.enabler.ui.notification.manager.action.NotificationActionList;

/**
 * Builds the notification of one type for one task: its icon, texts, buttons and the screen a
 * tap opens.
 */
public class NotificationBuilderStrategy {
    /**
     * Every notification is built on this channel id.
     */
    public static final String CHANNEL_ID = "enabler";

    /**
     * Maps each use to a stock platform drawable; completion and completion-or-fail share the same
     * icon.
     */
    public enum SmallIcon {
        FOTA_CONNECTING(android.R.drawable.stat_sys_download),
        FOTA_POSTPONE(android.R.drawable.ic_lock_idle_alarm),
        FOTA_COMPLETION(android.R.drawable.stat_sys_download_done),
        FOTA_FAIL(android.R.drawable.stat_notify_error),
        FOTA_COMPLETION_OR_FAIL(android.R.drawable.stat_sys_download_done);

        private final int iconId;

        SmallIcon(int iconId) {
            this.iconId = iconId;
        }

        public int getIconId() {
            return iconId;
        }
    }

    public static Notification build(Context context, NotificationType type, String taskId, int percent) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(type.getSmallIcon().getIconId())
                .setContentTitle(context.getString(type.getTitleId()))
                .setContentText(context.getString(type.getTextId()))
                .setOngoing(type.isOngoing())
                .setAutoCancel(!type.isOngoing());
        // Progress is out of 100 and shown as indeterminate while percent is zero or below, so 0
        // spins and 40 fills two fifths.
        if (type.isProgress()) {
            builder.setProgress(100, percent, percent <= 0);
        }
        IDMUIEventInterface.UIACTIVITY screen = type.getScreen();
        // A null screen, or one with an empty key as for download progress, leaves the
        // notification without a tap action.
        if (screen != null && !screen.getKey().isEmpty()) {
            // The task id is the intent action, which InstallConfirmActivity reads back with
            // getAction.
            Intent intent = new Intent(taskId).setClassName(context, screen.getKey())
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The request code is the type's ordinal. Because the task id is the action, intents
            // for different tasks stay distinct PendingIntents, while the same type and task reuse
            // one, updated in place by FLAG_UPDATE_CURRENT.
            builder.setContentIntent(PendingIntent.getActivity(context, type.ordinal(), intent, PendingIntent.FLAG_UPDATE_CURRENT));
        }
        NotificationActionList actions = type.getActionList();
        if (actions != null) {
            for (NotificationCompat.Action action : actions.getActionList(context, taskId)) {
                builder.addAction(action);
            }
        }
        return builder.build();
    }
}
