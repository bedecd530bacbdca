/*
 * Builds the action buttons for the download-confirm and install-confirm notifications and
 * performs the chosen action when one is tapped. Each outer constant assembles a list of
 * ActionItem actions for a task. Each ActionItem has a numeric index that serves as the
 * PendingIntent request code and is also put as an extra on a broadcast to
 * NotificationActionReceiver. The receiver maps the index back with ActionItem.get and calls
 * doAction, which passes a command to DownloadConfirmOperator or InstallConfirmOperator.
 */
package com.dorbevia.fotaagent.enabler.ui.notification.manager.action;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.dorbevia.adapter.logmanager.IDMDebug;
import com.dorbevia.fotaagent.enabler.fumo.postpone.IDMFumoPostPoneInfoAdp;
import com.dorbevia.fotaagent.enabler.ui.IDMUINotificationManager;
import com.dorbevia.fotaagent.enabler.ui.downloadconfirm.DownloadConfirmOperator;
import com.dorbevia.fotaagent.enabler.ui.installconfirm.InstallConfirmOperator;
import com.dorbevia.fotaagent.enabler.ui.installconfirm.InstallOvernightStatus;
import com.dorbevia.fotaagent.enabler.ui.notification.manager.NotificationId;
import com.wssyncmldm.R;

import java.util.ArrayList;

public enum NotificationActionList {
    DOWNLOAD_CONFIRM {
        @Override
        public ArrayList<NotificationCompat.Action> getActionList(Context context, String taskId) {
            // Download confirm gets a single Download button; no cancel action is offered from the
            // notification.
            ArrayList<NotificationCompat.Action> actionList = new ArrayList<>();
            actionList.add(ActionItem.DOWNLOAD_CONFIRM_DOWNLOAD.getAction(context, taskId));
            return actionList;
        }
    },
    INSTALL_CONFIRM {
        @Override
        public ArrayList<NotificationCompat.Action> getActionList(Context context, String taskId) {
            ArrayList<NotificationCompat.Action> actionList = new ArrayList<>();

            actionList.add(ActionItem.INSTALL_CONFIRM_INSTALL_NOW.getAction(context, taskId));

            // The overnight button appears only when no postpone is recorded. With SCHEDULED or
            // ONALARM the list holds just Install now.
            InstallOvernightStatus overnightStatus = InstallOvernightStatus.getStatus(taskId);
            if (overnightStatus == InstallOvernightStatus.UNSCHEDULED) {
                actionList.add(ActionItem.INSTALL_CONFIRM_INSTALL_OVERNIGHT.getAction(context, taskId));
            }

            return actionList;
        }
    },
    INSTALL_CONFIRM_COUNTDOWN {
        @Override
        public ArrayList<NotificationCompat.Action> getActionList(Context context, String taskId) {
            // During the countdown both buttons are always present. Later sends the same OVERNIGHT
            // command that the overnight button uses.
            ArrayList<NotificationCompat.Action> actionList = new ArrayList<>();
            actionList.add(ActionItem.INSTALL_CONFIRM_INSTALL_NOW.getAction(context, taskId));
            actionList.add(ActionItem.INSTALL_CONFIRM_INSTALL_LATER.getAction(context, taskId));
            return actionList;
        }
    },
    ;

    /**
     * These keys are shared with NotificationActionReceiver; changing either one breaks the lookup
     * of the index or task ID on the receiving side.
     */
    public static final String ACTION_INDEX_KEY = "notification_action_index";
    public static final String ACTION_TASK_ID_KEY = "task_id";

    public abstract ArrayList<NotificationCompat.Action> getActionList(Context context, String taskId);


    /**
     * Each index must be unique. get returns the first constant with a matching index, and
     * getPendingIntent uses the index as the request code, so two items sharing an index would
     * also share one PendingIntent.
     */
    enum ActionItem {
        /**
         * NONE is the fallback for unknown indices. It builds no action and does nothing, and
         * NotificationActionReceiver rejects it before doAction.
         */
        NONE(0) {
            @Override
            public NotificationCompat.Action getAction(Context context, String taskId) {
                return null;
            }

            @Override
            void doAction(Context context, String taskId) {
            }

            @Override
            PendingIntent getPendingIntent(Context context, String taskId) {
                return null;
            }
        },

        DOWNLOAD_CONFIRM_DOWNLOAD(10) {
            @Override
            public NotificationCompat.Action getAction(Context context, String taskId) {
                //construct the actual action
                return new NotificationCompat.Action.Builder(
                        null,
                        context.getString(R.string.STR_BTN_DOWNLOAD),
                        getPendingIntent(context, taskId))
                        .addExtras(getButtonExtra(context))
                        .build();
            }

            @Override
            void doAction(Context context, String taskId) {
                IDMDebug.I("download by notification");
                DownloadConfirmOperator.get().request(taskId, DownloadConfirmOperator.Command.DOWNLOAD);
            }
        },
        INSTALL_CONFIRM_INSTALL_NOW(20) {
            @Override
            public NotificationCompat.Action getAction(Context context, String taskId) {
                //construct the actual action
                return new NotificationCompat.Action.Builder(
                        null,
                        context.getString(R.string.STR_BTN_INSTALL),
                        getPendingIntent(context, taskId))
                        .addExtras(getButtonExtra(context))
                        .build();
            }

            @Override
            void doAction(Context context, String taskId) {
                IDMDebug.I("install now by notification");
                InstallConfirmOperator.get().request(taskId, InstallConfirmOperator.Command.INSTALL);
            }
        },
        INSTALL_CONFIRM_INSTALL_OVERNIGHT(21) {
            @Override
            public NotificationCompat.Action getAction(Context context, String taskId) {
                //construct the actual action
                return new NotificationCompat.Action.Builder(
                        null,
                        context.getString(R.string.STR_BTN_INSTALL_OVERNIGHT),
                        getPendingIntent(context, taskId))
                        .addExtras(getButtonExtra(context))
                        .build();
            }

            @Override
            void doAction(Context context, String taskId) {
                IDMDebug.I("install overnight by notification");

                // If auto-install is already set, the tap is only logged and the notification
                // stays. Otherwise the common notification is removed before the OVERNIGHT
                // request, which InstallConfirmOperator may still ignore if the status check
                // fails.
                if (isPostponedOvernight(taskId)) {
                    IDMDebug.I("already set install overnight");
                } else {
                    IDMUINotificationManager.getInstance().idmRemoveNotification(NotificationId.IDM_NOTIFICATION_ID_COMMON);
                    InstallConfirmOperator.get().request(taskId, InstallConfirmOperator.Command.OVERNIGHT);
                }
            }
        },
        INSTALL_CONFIRM_INSTALL_LATER(22) {
            @Override
            public NotificationCompat.Action getAction(Context context, String taskId) {
                //construct the actual action
                return new NotificationCompat.Action.Builder(
                        null,
                        context.getString(R.string.STR_BTN_INSTALL_LATER),
                        getPendingIntent(context, taskId))
                        .addExtras(getButtonExtra(context))
                        .build();
            }

            @Override
            void doAction(Context context, String taskId) {
                IDMDebug.I("install later in counting down by notification");
                // Unlike the overnight item, there is no check for an existing postpone here. The
                // common notification is removed and OVERNIGHT is requested on every tap.
                IDMUINotificationManager.getInstance().idmRemoveNotification(NotificationId.IDM_NOTIFICATION_ID_COMMON);
                InstallConfirmOperator.get().request(taskId, InstallConfirmOperator.Command.OVERNIGHT);
            }
        },
        ;

        private final int index;

        ActionItem(int index) {
            this.index = index;
        }

        /**
         * The colour resource is read against the context's theme and stored under
         * primaryActionColor in each button's extras.
         */
        final Bundle getButtonExtra(Context context) {
            Bundle b = new Bundle();
            int actionColor = context.getResources().getColor(R.color.notification_button_background_color, context.getTheme());
            b.putInt("primaryActionColor", actionColor);
            return b;
        }

        /**
         * The request code is the item's index and FLAG_UPDATE_CURRENT is set, so each item has a
         * single PendingIntent. Building the same item again replaces its extras, so the most
         * recent taskId wins for that button across notifications.
         */
        PendingIntent getPendingIntent(Context context, String taskId) {
            IDMDebug.E("taskId=" + taskId);

            final Intent notificationActionReceiverIntent = new Intent(context, NotificationActionReceiver.class)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra(ACTION_INDEX_KEY, getIndex())
                    .putExtra(ACTION_TASK_ID_KEY, taskId);

            return PendingIntent.getBroadcast(context, getIndex(),
                    notificationActionReceiverIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        public int getIndex() {
            return index;
        }

        /**
         * The stored auto-install flag alone counts as already postponed; the postpone type is not
         * checked.
         */
        final boolean isPostponedOvernight(String taskId) {
            return new IDMFumoPostPoneInfoAdp(taskId).idmGetAutoInstall();
        }

        /**
         * Linear search over the constants. For example, 21 returns
         * INSTALL_CONFIRM_INSTALL_OVERNIGHT, while 0 or an unused value such as 99 yields NONE.
         */
        public static ActionItem get(int index) {
            for (ActionItem action : ActionItem.values()) {
                if (action.getIndex() == index) {
                    return action;
                }
            }

            return NONE;
        }

        public abstract NotificationCompat.Action getAction(Context context, String taskId);

        abstract void doAction(Context context, String taskId);
    }
}
