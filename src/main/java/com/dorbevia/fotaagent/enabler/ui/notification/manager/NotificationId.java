/*
 * Gives each of the two notification slots a fixed integer; NotificationType picks one per type,
 * so all state types share one id and all progress types share the other.
 */
package com.dorbevia.fotaagent.enabler.ui.notification.manager;

/**
 * The ids the enabler posts under: one for the task's state, one for progress.
 */
public enum NotificationId {
    IDM_NOTIFICATION_ID_COMMON(7001),
    IDM_NOTIFICATION_ID_PROGRESS(7002);

    private final int id;

    NotificationId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
