/*
 * Acts on taps on DM notifications: for the DM_NOTIFICATION action it reads the "notiid" extra and
 * turns that id into DM messages, activity messages or the download confirmation UI. XDB is
 * initialised before the id is examined. A null context, intent or action is logged and ignored,
 * and any other action or unknown id does nothing.
 */
package com.samsung.android.app.syncmldm.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.app.syncmldm.interfaces.XDMInterface;

public class XUINotificationBroadcastReceiver extends BroadcastReceiver
    implements XDMInterface
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        if(context == null)
        {
            com.samsung.android.app.fotaclient.log.AppLog.Logger.error("context is null");
            return;
        }
        if(intent == null)
        {
            com.samsung.android.app.fotaclient.log.AppLog.Logger.error("intent is null");
            return;
        }
        if(intent.getAction() == null)
        {
            com.samsung.android.app.fotaclient.log.AppLog.Logger.error("intent.getAction() is null");
            return;
        }
        String StrAction = intent.getAction();
        com.samsung.android.app.fotaclient.log.AppLog.Logger.info(StrAction);
        if("com.samsung.fotaagent.intent.DM_NOTIFICATION".equals(StrAction))
        {
            // A missing extra gives 0, which matches no case, so nothing happens beyond XDB.init.
            int iNotificationID = intent.getIntExtra("notiid", 0);
            com.samsung.android.app.fotaclient.log.AppLog.Logger.info((new StringBuilder("Notification ID : ")).append(iNotificationID).toString());
            // Runs before the switch so that the cases which read or change XDB state, such as the
            // notification status, find it initialised.
            com.samsung.android.app.syncmldm.db.file.XDB.init();
            switch(iNotificationID)
            {
            // Ids 7 and 3 both need downloadMemoryCheck(2) not to return -1, and send nothing if
            // it fails; 7 sends 615 before 223, while 3 sends only 223.
            case 7:
                if(unnamed.DownloadProgressStore.downloadMemoryCheck(2) == -1)
                {
                    com.samsung.android.app.fotaclient.log.AppLog.Logger.error("xfotaDownloadMemoryCheck fail");
                    break;
                }
                com.samsung.android.app.syncmldm.XDMService.sendDmMessage(615);
                com.samsung.android.app.syncmldm.XDMService.sendDmMessage(223);
                break;

            case 3:
                if(unnamed.DownloadProgressStore.downloadMemoryCheck(2) == -1)
                {
                    com.samsung.android.app.fotaclient.log.AppLog.Logger.error("xfotaDownloadMemoryCheck fail");
                    break;
                }
                com.samsung.android.app.syncmldm.XDMService.sendDmMessage(223);
                break;

            case 35:
                // 222 is sent only while checkEnabled is set; otherwise the tap is only logged.
                if(com.samsung.android.app.syncmldm.XDMService.checkEnabled)
                {
                    com.samsung.android.app.syncmldm.XDMService.sendDmMessage(222);
                    break;
                }
                com.samsung.android.app.fotaclient.log.AppLog.Logger.info("Result Dialog was already closed");
                break;

            case 15:
                // The postpone flag is set and the notification status reset before branching.
                // When a download is postponed, pending or started, having no network shows the
                // confirm UI; having a network clears the wait mode, sends 16 and runs the memory
                // check with 1, whose result is ignored. Otherwise auto-download support chooses
                // between message 204 and the confirm UI.
                XUIFotaPostponeActivity.postponeActive = true;
                com.samsung.android.app.syncmldm.db.file.XDB.setNotificationStatus(0);
                if(unnamed.ClientState.isDownloadPostponed() || unnamed.ClientState.isDownloadPending() || unnamed.ClientState.isDownloadStarted())
                {
                    if(!com.samsung.android.app.syncmldm.XDMService.isNetworkConnected())
                    {
                        com.samsung.android.app.syncmldm.XDMService.showDownloadConfirmUi();
                        break;
                    }
                    com.samsung.android.app.syncmldm.XDMService.setWaitWifiConnectMode(0);
                    ActivityMessenger.sendMessage(16);
                    unnamed.DownloadProgressStore.downloadMemoryCheck(1);
                    break;
                }
                if(unnamed.DeviceFeatures.isAutoDownloadSupported())
                {
                    com.samsung.android.app.syncmldm.XDMService.sendDmMessage(204);
                    break;
                } else
                {
                    com.samsung.android.app.syncmldm.XDMService.showDownloadConfirmUi();
                    break;
                }

            case 23:
                // Same pattern, keyed on Wi-Fi: when it is connected, 234 is sent; otherwise the
                // wait mode is cleared, 24 is sent and the memory check runs.
                com.samsung.android.app.syncmldm.ui.XUIWifiConfirmActivity.skipLeaveHint = true;
                com.samsung.android.app.syncmldm.db.file.XDB.setNotificationStatus(0);
                if(unnamed.NetworkState.isWifiConnected())
                {
                    com.samsung.android.app.syncmldm.XDMService.sendDmMessage(234);
                } else
                {
                    com.samsung.android.app.syncmldm.XDMService.setWaitWifiConnectMode(0);
                    ActivityMessenger.sendMessage(24);
                    unnamed.DownloadProgressStore.downloadMemoryCheck(1);
                }
                break;
            }
        }
    }
}
