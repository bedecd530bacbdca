/*
 * Receives the broadcast sent when a notification action button is tapped. It reads the action
 * index and task ID from the intent, maps the index to an ActionItem, and runs that item's
 * doAction only when allowsToResume passes.
 */
package com.dorbevia.fotaagent.enabler.ui.notification.manager.action;

import com.dorbevia.adapter.logmanager.IDMDebug;
import com.dorbevia.fotaagent.enabler.database.dao.ActionInfoDao;
import com.samsung.android.fotaagent.receiver.SafeBroadcastReceiver;

public class NotificationActionReceiver extends SafeBroadcastReceiver {

    @Override
    protected void handle() {
        // A missing index defaults to 0, which ActionItem.get maps to NONE, so such a broadcast
        // stops at allowsToResume.
        final int notificationActionIndex = getIntent().getIntExtra(NotificationActionList.ACTION_INDEX_KEY, 0);
        final String taskId = getIntent().getStringExtra(NotificationActionList.ACTION_TASK_ID_KEY);

        IDMDebug.D("notificationActionIndex=" + notificationActionIndex);
        IDMDebug.D("taskId=" + taskId);

        NotificationActionList.ActionItem notificationAction = NotificationActionList.ActionItem.get(notificationActionIndex);

        if (!allowsToResume(taskId, notificationAction)) {
            return;
        }

        notificationAction.doAction(getContext(), taskId);
    }

    private boolean allowsToResume(String taskId, NotificationActionList.ActionItem action) {
        if (taskId == null) {
            IDMDebug.W("taskId should not be null");
            return false;
        }

        // NONE covers both an index of 0 and any index that no ActionItem uses.
        if (action == NotificationActionList.ActionItem.NONE || action == null) {
            IDMDebug.W("notificationAction should not be null");
            return false;
        }

        // The last check requires a record for the task in ActionInfoDao. Taps that arrive for a
        // task with no stored record are ignored.
        return new ActionInfoDao().exists(taskId);
    }
}
