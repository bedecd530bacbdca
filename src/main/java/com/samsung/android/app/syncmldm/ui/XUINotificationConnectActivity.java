/*
 * An activity with no screen of its own: it parses the launching intent's action string as an
 * integer notification id, turns it into one broadcast, message or UI call, and then finishes. Ids
 * that match no case fall straight through to finish. It mirrors the notification receiver, but
 * the two handle several ids differently.
 */
package com.samsung.android.app.syncmldm.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.samsung.android.app.fotaclient.FotaApplication;
import com.samsung.android.app.syncmldm.XDMService;
import com.samsung.android.app.syncmldm.interfaces.XDMInterface;

import unnamed.ClientState;
import unnamed.DownloadProgressStore;
import unnamed.NetworkState;

public class XUINotificationConnectActivity extends Activity
    implements XDMInterface
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The action must be a decimal string such as "15"; a null or non-numeric action makes
        // Integer.valueOf throw NumberFormatException.
        int actionId = Integer.valueOf(getIntent().getAction()).intValue();
        switch(actionId)
        {
            // Ids 5, 25 and 33 all send the same pull broadcast.
            case 5:
            case 25:
            case 33:
            {
                Intent pullIntent = new Intent("sec.fota.pull.intent.RECEIVE");
                // include stopped packages
                pullIntent.addFlags(32);
                // addressed to this app, since a manifest receiver gets no implicit broadcast
                pullIntent.setPackage(FotaApplication.getAppContext().getPackageName());
                FotaApplication.getAppContext().sendBroadcast(pullIntent);
                break;
            }
            case 9:
                XDMService.sendDmMessage(135);
                break;
            // Ids 13 and 21 both send 147.
            case 13:
                XDMService.sendDmMessage(147);
                break;
            // Unlike the receiver's id 15, this sets no postpone flag, leaves the notification
            // status alone and has no auto-download branch: when no download is in progress, the
            // confirm UI is always shown.
            case 15:
                if(ClientState.isDownloadPostponed() || ClientState.isDownloadPending() || ClientState.isDownloadStarted())
                {
                    if(!XDMService.isNetworkConnected())
                    {
                        XDMService.showDownloadConfirmUi();
                    } else
                    {
                        XDMService.setWaitWifiConnectMode(0);
                        ActivityMessenger.sendMessage(16);
                        DownloadProgressStore.downloadMemoryCheck(1);
                    }
                    break;
                } else
                {
                    XDMService.showDownloadConfirmUi();
                    break;
                }
            case 17:
                // 18 is always sent; mode 1 and message 145 follow only when AutoInstallUi reports
                // it is ready.
                ActivityMessenger.sendMessage(18);
                if(AutoInstallUi.isReady())
                {
                    AutoInstallUi.setMode(1);
                    XDMService.sendDmMessage(145);
                }
                break;
            case 21:
                XDMService.sendDmMessage(147);
                break;
            case 23:
                if(NetworkState.isWifiConnected())
                {
                    XDMService.sendDmMessage(234);
                } else
                {
                    XDMService.setWaitWifiConnectMode(0);
                    ActivityMessenger.sendMessage(24);
                    DownloadProgressStore.downloadMemoryCheck(1);
                }
                break;
            case 27:
                // Goes to the engine directly rather than through XDMService, with a null first
                // argument.
                com.samsung.android.app.syncmldm.eng.core.EngineCommand.sendMessage(null, 220);
                break;
            case 29:
                XDMService.sendDmMessage(137);
                break;
            case 31:
                XDMService.sendDmMessage(235);
                break;
        }
        finish();
    }
}
