package com.samsung.android.fotaagent.companionapps.softwareupdate;

import android.net.wifi.p2p.WifiP2pManager;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWifiP2pManager;

/** Robolectric's Wi-Fi Direct shadow lacks stopPeerDiscovery (the watch calls it when closing the copy link). */
@Implements(WifiP2pManager.class)
public class WatchShadowWifiP2pManager extends ShadowWifiP2pManager {
    @Implementation
    protected void stopPeerDiscovery(WifiP2pManager.Channel channel, WifiP2pManager.ActionListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(listener::onSuccess);
        }
    }
}
