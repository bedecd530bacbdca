/*
 * Lists every notification the enabler can show as a fixed bundle: title and text resource ids, a
 * small icon, the id it is kept under, the screen a tap opens, its action buttons, and two flags.
 * NotificationBuilderStrategy reads these getters to build the notification; nothing here is
 * computed. Adding a step means adding an entry with all eight values, in constructor order.
 */
package com.dorbevia.fotaagent.enabler.ui.notification.manager;

import com.dorbevia.fotaagent.enabler.ui.interfaces.IDMUIEventInterface.UIACTIVITY;
import com.dorbevia.fotaagent.enabler.ui.notification.manager.NotificationBuilderStrategy.SmallIcon;
import com.dorbevia.fotaagent.enabler.ui.notification.manager.action.NotificationActionList;
import com.wssyncmldm.R;

/**
 * What the enabler shows in the notification shade for each step of a task. NONE removes it.
 */
public enum NotificationType {
    /**
     * Its title and text ids are 0, not resources, so building it would ask the resources for id
     * 0; its other values only fill the constructor.
     */
    IDM_NOTIFICATION_NONE(0, 0, SmallIcon.FOTA_COMPLETION, NotificationId.IDM_NOTIFICATION_ID_COMMON, null, null, false, false),
    /**
     * Connecting, download progress and copy progress all use the progress id. They are the only
     * ongoing and progress entries, so they are the only ones that can't be swiped away and that
     * get a bar.
     */
    IDM_NOTIFICATION_CONNECTING(R.string.STR_SWUPDATE_TITLE, R.string.STR_DM_CONNECTING_SERVER, SmallIcon.FOTA_CONNECTING,
            NotificationId.IDM_NOTIFICATION_ID_PROGRESS, null, null, true, true),
    IDM_NOTIFICATION_CONNECT_FAIL(R.string.STR_SWUPDATE_TITLE, R.string.STR_DM_CONNECT_FAIL, SmallIcon.FOTA_FAIL,
            NotificationId.IDM_NOTIFICATION_ID_COMMON, null, null, false, false),
    IDM_NOTIFICATION_NO_UPDATE(R.string.STR_SWUPDATE_TITLE, R.string.STR_FOTA_NO_UPDATE, SmallIcon.FOTA_COMPLETION,
            NotificationId.IDM_NOTIFICATION_ID_COMMON, null, null, false, false),
    IDM_NOTIFICATION_DOWNLOAD_CONFIRM(R.string.STR_SWUPDATE_TITLE, R.string.STR_FOTA_DOWNLOAD_CONFIRM, SmallIcon.FOTA_CONNECTING,
            NotificationId.IDM_NOTIFICATION_ID_COMMON, UIACTIVITY.IDM_ACTIVITY_DOWNLOAD_CONFIRM, NotificationActionList.DOWNLOAD_CONFIRM, false, false),
    /**
     * Its screen has an empty key, so build adds no tap action even though a screen is named.
     */
    IDM_NOTIFICATION_DOWNLOAD_PROGRESS(R.string.STR_SWUPDATE_TITLE, R.string.STR_FOTA_DOWNLOADING, SmallIcon.FOTA_CONNECTING,
            NotificationId.IDM_NOTIFICATION_ID_PROGRESS, UIACTIVITY.IDM_ACTIVITY_DOWNLOAD_PROGRESS, null, true, true),
    IDM_NOTIFICATION_DOWNLOAD_PAUSE(R.string.STR_SWUPDATE_TITLE, R.string.STR_FOTA_DOWNLOAD_PAUSED, SmallIcon.FOTA_POSTPONE,
            NotificationId.IDM_NOTIFICATION_ID_COMMON, null, null, false, false),
    IDM_NOTIFICATION_DOWNLOAD_FAIL(R.string.STR_FOTA_DOWNLOAD_FAIL_TITLE, R.string.STR_FOTA_DOWNLOAD_FAIL, SmallIcon.FOTA_FAIL,
            NotificationId.IDM_NOTIFICATION_ID_COMMON, null, null, false, false),
    IDM_NOTIFICATION_DOWNLOAD_FAIL_NETWORK_DISCONNECTED(R.string.STR_FOTA_DOWNLOAD_FAIL_TITLE, R.string.STR_FOTA_DOWNLOAD_FAIL_NETWORK_DISCONNECTED,
            SmallIcon.FOTA_FAIL, NotificationId.IDM_NOTIFICATION_ID_COMMON, null, null, false, false),
    IDM_NOTIFICATION_MEMORY_FULL(R.string.STR_SWUPDATE_TITLE, R.string.STR_COMMON_MEMORY_FULL, SmallIcon.FOTA_FAIL,
            NotificationId.IDM_NOTIFICATION_ID_COMMON, null, null, false, false),
    /**
     * Holds the same values as the background variant below; the two differ only by which constant
     * is passed.
     */
    IDM_NOTIFICATION_INSTALL_CONFIRM(R.string.STR_SWUPDATE_TITLE, R.string.STR_FOTA_INSTALL_CONFIRM, SmallIcon.FOTA_COMPLETION,
            NotificationId.IDM_NOTIFICATION_ID_COMMON, UIACTIVITY.IDM_ACTIVITY_INSTALL_CONFIRM, NotificationActionList.INSTALL_CONFIRM, false, false),
    IDM_NOTIFICATION_INSTALL_CONFIRM_BACKGROUND(R.string.STR_SWUPDATE_TITLE, R.string.STR_FOTA_INSTALL_CONFIRM, SmallIcon.FOTA_COMPLETION,
            NotificationId.IDM_NOTIFICATION_ID_COMMON, UIACTIVITY.IDM_ACTIVITY_INSTALL_CONFIRM, NotificationActionList.INSTALL_CONFIRM, false, false),
    /**
     * Tapping a postponed install opens the install confirm screen again, but the notification
     * shows no action buttons.
     */
    IDM_NOTIFICATION_INSTALL_POSTPONED(R.string.STR_SWUPDATE_TITLE, R.string.STR_FOTA_INSTALL_POSTPONED, SmallIcon.FOTA_POSTPONE,
            NotificationId.IDM_NOTIFICATION_ID_COMMON, UIACTIVITY.IDM_ACTIVITY_INSTALL_CONFIRM, null, false, false),
    IDM_NOTIFICATION_COPY_PROGRESS(R.string.STR_SWUPDATE_TITLE, R.string.STR_COPYING_UPDATE, SmallIcon.FOTA_CONNECTING,
            NotificationId.IDM_NOTIFICATION_ID_PROGRESS, UIACTIVITY.IDM_ACTIVITY_COPY_PROGRESS, null, true, true),
    IDM_NOTIFICATION_COPY_FAIL(R.string.STR_FOTA_COPY_FAIL_TITLE, R.string.STR_FOTA_COPY_FAIL, SmallIcon.FOTA_FAIL,
            NotificationId.IDM_NOTIFICATION_ID_COMMON, null, null, false, false),
    IDM_NOTIFICATION_COPY_FAIL_BLUETOOTH_DISCONNECTED(R.string.STR_FOTA_COPY_FAIL_TITLE, R.string.STR_FOTA_COPY_FAIL_BLUETOOTH_DISCONNECTED,
            SmallIcon.FOTA_FAIL, NotificationId.IDM_NOTIFICATION_ID_COMMON, null, null, false, false);

    private final int titleId;
    private final int textId;
    private final SmallIcon smallIcon;
    private final NotificationId notificationId;
    /**
     * Null for types without a tap target; build also treats an empty key as none.
     */
    private final UIACTIVITY screen;
    /**
     * Null when the notification has no buttons.
     */
    private final NotificationActionList actionList;
    /**
     * Ongoing also decides auto-cancel: build sets auto-cancel to its inverse, so a tap removes
     * every non-ongoing entry.
     */
    private final boolean ongoing;
    /**
     * When true, build adds a bar out of 100 filled by the given percent.
     */
    private final boolean progress;

    NotificationType(int titleId, int textId, SmallIcon smallIcon, NotificationId notificationId, UIACTIVITY screen,
                     NotificationActionList actionList, boolean ongoing, boolean progress) {
        this.titleId = titleId;
        this.textId = textId;
        this.smallIcon = smallIcon;
        this.notificationId = notificationId;
        this.screen = screen;
        this.actionList = actionList;
        this.ongoing = ongoing;
        this.progress = progress;
    }

    public int getTitleId() { return titleId; }

    public int getTextId() { return textId; }

    public SmallIcon getSmallIcon() { return smallIcon; }

    public NotificationId getNotificationId() { return notificationId; }

    public UIACTIVITY getScreen() { return screen; }

    public NotificationActionList getActionList() { return actionList; }

    public boolean isOngoing() { return ongoing; }

    public boolean isProgress() { return progress; }
}
