/*
 * Posts and cancels the DM client's status-bar notifications from one integer id, and remembers
 * which ids it has posted so a "cancel all" or a locale change can reach them. register must run
 * first: it stores the application context and creates the channel every notification uses. Until
 * then, sendMessage only logs and returns. sendMessage chooses the action from the id, getText
 * maps an odd id to its text, and build adds the tap target. The posted set is changed only inside
 * synchronized static methods.
 */
package com.samsung.android.app.syncmldm.ui;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.app.fotaclient.log.AppLog;
import com.samsung.android.app.syncmldm.db.file.ResultStatus;
import com.wssyncmldm.R;

import java.util.TreeSet;

/**
 * The DM client's status-bar notifications, by id: an odd id posts its notification, the next
 * (even) id cancels it, and 1 cancels them all. A tap opens XUINotificationConnectActivity with the
 * id as action; the ids only XUINotificationBroadcastReceiver handles go to it as notiid.
 */
public class ActivityMessenger {

    static final String CHANNEL_ID = "dm_client";
    static final String ACTION_DM_NOTIFICATION = "com.samsung.fotaagent.intent.DM_NOTIFICATION";

    /**
     * Null until register runs; sendMessage tests it before doing anything else.
     */
    private static Context appContext;
    /** posted ids, re-posted with the new texts when the locale changes */
    private static final TreeSet<Integer> posted = new TreeSet<>();

    public static void register(Application app) {
        appContext = app.getApplicationContext();
        NotificationManager nm = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            // The channel's name is the update title, read in the locale that is current when
            // register runs.
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    appContext.getString(R.string.STR_SWUPDATE_TITLE), NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    public static synchronized void sendMessage(int id) {
        AppLog.Logger.debug("noti id : " + id);
        if (appContext == null) {
            AppLog.Logger.error("not registered");
            return;
        }
        NotificationManager nm = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) {
            return;
        }
        // 1 is tested before the parity check because it is odd and would otherwise be looked up
        // as a notification.
        if (id == 1) {
            for (int posted_id : posted) {
                nm.cancel(posted_id);
            }
            posted.clear();
        } else if (id % 2 == 0) {
            // An even id cancels the odd id just below it, e.g. 12 cancels 11; if that id was
            // never posted, the set is left unchanged.
            nm.cancel(id - 1);
            posted.remove(id - 1);
        } else {
            int text = getText(id);
            // An odd id that getText doesn't know, such as 37, is logged and nothing is posted.
            if (text == 0) {
                AppLog.Logger.error("unknown noti id : " + id);
                return;
            }
            nm.notify(id, build(id, text));
            posted.add(id);
        }
    }

    public static void info(int id) {
        sendMessage(id);
    }

    public static synchronized void onLocaleChanged() {
        // Iterates over a copy because each sendMessage call writes to posted; a re-post rebuilds
        // the texts from resources in the new locale, and sendMessage re-enters the lock already
        // held here.
        for (Integer id : new TreeSet<>(posted)) {
            sendMessage(id);
        }
    }

    private static Notification build(int id, int text) {
        PendingIntent content;
        // For every other id, the action is the id's decimal text, e.g. "19" for id 19.
        if (id == 3 || id == 7 || id == 35) {
            Intent intent = new Intent(ACTION_DM_NOTIFICATION);
            intent.setClass(appContext, XUINotificationBroadcastReceiver.class);
            intent.putExtra("notiid", id);
            // Using the id as the request code gives each notification its own PendingIntent;
            // FLAG_UPDATE_CURRENT refreshes the extras of an existing one.
            content = PendingIntent.getBroadcast(appContext, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            Intent intent = new Intent(String.valueOf(id), null, appContext, XUINotificationConnectActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            content = PendingIntent.getActivity(appContext, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        // Only 11, the downloading notice, is ongoing and stays after a tap.
        Notification.Builder builder = new Notification.Builder(appContext, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setContentTitle(appContext.getString(R.string.STR_SWUPDATE_TITLE))
                .setContentText(appContext.getString(text))
                .setContentIntent(content)
                .setOngoing(id == 11)
                .setAutoCancel(id != 11);
        return builder.build();
    }

    private static int getText(int id) {
        switch (id) {
            case 3:
            case 7:
                return R.string.STR_FOTA_INSTALL_CONFIRM;
            case 5:
            case 15:
            case 25:
            case 33:
                return R.string.STR_NOTIFICATION_DOWNLOAD_CONFIRM_OSP;
            case 9:
                return R.string.STR_FOTA_DOWNLOAD_FAIL;
            case 11:
                return R.string.STR_FOTA_DOWNLOADING;
            case 13:
            case 21:
                return R.string.STR_DM_START_CONFIRM;
            case 17:
                return R.string.STR_NOTIFICATION_INFORM_OSP;
            case 19:
                return R.string.STR_DM_CHECKING_UPDATE;
            case 23:
                return R.string.STR_FOTA_DOWNLOAD_CONFIRM_AND_NOTICE_WIFI_ONLY;
            case 27:
                return R.string.STR_SCHEDULED_UPDATE;
            case 29:
                return R.string.STR_FOTA_DOWNLOAD_FAIL_NETWORK_DISCONNECTED;
            case 31:
                return R.string.STR_FOTA_DOWNLOAD_FAIL_WIFI_DISCONNECTED_WIFIDEVICE;
            case 35:
                // The result is read when the notification is built, so a re-post on a locale
                // change reads it again.
                return ResultStatus.getResult() == 0 ? R.string.STR_FOTA_UPDATE_SUCCESS_OSP : R.string.STR_FOTA_UPDATE_FAIL_OSP;
            default:
                // 0 means no text, and sendMessage then drops the id.
                return 0;
        }
    }
}
