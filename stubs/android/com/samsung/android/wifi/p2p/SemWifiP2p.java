package com.samsung.android.wifi.p2p;

import android.app.ActivityThread;
import android.content.Intent;
import android.net.wifi.p2p.WifiP2pManager;

/**
 * Stand-in for the vendor framework's WifiP2pManager.semEnableP2p(Channel) / semDisableP2p(Channel), which the
 * stock WifiP2pManager lacks: the call sites pass the manager. Turning Wi-Fi Direct on or off is told to the app as
 * the framework tells it, by the sticky WIFI_P2P_STATE_CHANGED_ACTION broadcast with the new state.
 */
public final class SemWifiP2p {
    private SemWifiP2p() {
    }

    public static void semEnableP2p(WifiP2pManager manager, WifiP2pManager.Channel channel) {
        sendState(WifiP2pManager.WIFI_P2P_STATE_ENABLED);
    }

    public static void semDisableP2p(WifiP2pManager manager, WifiP2pManager.Channel channel) {
        sendState(WifiP2pManager.WIFI_P2P_STATE_DISABLED);
    }

    private static void sendState(int state) {
        Intent intent = new Intent(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION);
        intent.putExtra(WifiP2pManager.EXTRA_WIFI_STATE, state);
        ActivityThread.currentApplication().sendStickyBroadcast(intent);
    }
}
