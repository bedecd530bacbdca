/*
 * Lists the reasons a download can be blocked, with NONE as the only unblocked value.
 */
package com.dorbevia.fotaagent.enabler.network;

import com.dorbevia.fotaagent.enabler.fumo.uimanager.IDMFumoTaskCommon;
import com.dorbevia.fotaagent.enabler.fumo.uimanager.taskevent.IDMFumoTaskConnectFailed;
import com.dorbevia.fotaagent.enabler.fumo.uimanager.taskevent.IDMFumoTaskDownloadFailedNetworkDisconnected;

/**
 * Why a download cannot go over the network there is, with what the user is shown for it.
 */
public enum NetworkBlockedType {
    NONE,
    NO_NETWORK,
    WIFI_ONLY,
    ROAMING;

    public boolean isBlocked() {
        return this != NONE;
    }

    public IDMFumoTaskCommon getFumoTaskEvent(String taskId) {
        // ROAMING maps to the connect-failed event, and every other value, NONE included, maps to
        // the network-disconnected one. The caller must execute the event it gets.
        if (this == ROAMING) {
            return new IDMFumoTaskConnectFailed(taskId);
        }
        return new IDMFumoTaskDownloadFailedNetworkDisconnected(taskId);
    }
}
