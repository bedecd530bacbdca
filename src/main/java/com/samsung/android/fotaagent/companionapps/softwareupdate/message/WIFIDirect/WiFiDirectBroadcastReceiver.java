/*
 * Reacts to Wi-Fi Direct broadcasts: it logs state changes and, when the connection becomes
 * connected, asks the given manager and channel for connection info, with WIFIDirectManager's
 * instance as the listener. Any other action is only logged.
 */
package com.samsung.android.fotaagent.companionapps.softwareupdate.message.WIFIDirect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.p2p.WifiP2pManager;

import com.dorbevia.adapter.logmanager.IDMDebug;

/**
 * Follows the Wi-Fi Direct state for the copy: once the companion's group is connected it asks for the connection
 * info, which WIFIDirectManager gets in onConnectionInfoAvailable and uses to reach the group owner.
 */
public class WiFiDirectBroadcastReceiver extends BroadcastReceiver {
    private final WifiP2pManager manager;
    private final WifiP2pManager.Channel channel;

    public WiFiDirectBroadcastReceiver(WifiP2pManager manager, WifiP2pManager.Channel channel) {
        this.manager = manager;
        this.channel = channel;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION.equals(action)) {
            // This is -1 when the extra is missing, which logs as not enabled.
            int state = intent.getIntExtra(WifiP2pManager.EXTRA_WIFI_STATE, -1);
            IDMDebug.I("Wi-Fi Direct enabled: " + (state == WifiP2pManager.WIFI_P2P_STATE_ENABLED));
        } else if (WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION.equals(action)) {
            NetworkInfo networkInfo = intent.getParcelableExtra(WifiP2pManager.EXTRA_NETWORK_INFO);
            // Missing network info counts as disconnected, and a disconnect only logs and starts
            // nothing.
            if (networkInfo != null && networkInfo.isConnected()) {
                IDMDebug.I("connected, requesting connection info");
                manager.requestConnectionInfo(channel, WIFIDirectManager.get());
            } else {
                IDMDebug.I("disconnected");
            }
        } else {
            // Peers and this device's details change while the companion forms the group; the copy needs neither.
            IDMDebug.I(action);
        }
    }
}
