/*
 * Decides whether a download is blocked, using the live connection state, the task's Wi-Fi-only
 * flag, the bearer setting and the roaming preference. It also decides whether to ask before a
 * retry on a non-Wi-Fi network. One eagerly built instance serves all callers and keeps no state
 * between calls.
 */
package com.dorbevia.fotaagent.enabler.network;

import android.content.Context;

import com.dorbevia.adapter.logmanager.IDMDebug;
import com.dorbevia.fotaagent.IDMApplication;
import com.dorbevia.fotaagent.enabler.database.settings.SettingsDatabaseManager;
import com.dorbevia.fotaagent.enabler.fumo.IDMFumoInfoAdp;
import com.dorbevia.fotaagent.enabler.sharedpreference.IDMSharedPreference;
import com.dorbevia.fotaagent.enabler.utils.NetworkUtil;

/**
 * Whether a task's download may use the network the device has now.
 */
public class DLNetworkChecker {
    public enum ConfirmType {
        // a stopped download may go on over a network that can cost money
        DOWNLOAD_RETRY_CONFIRM
    }

    private static final DLNetworkChecker instance = new DLNetworkChecker();

    public static DLNetworkChecker getInstance() {
        return instance;
    }

    private DLNetworkChecker() {
    }

    public NetworkBlockedType getNetworkBlockType(String taskId) {
        Context context = IDMApplication.idmGetContext();
        NetworkBlockedType type = NetworkBlockedType.NONE;
        // Checks run in order and the first match wins: no network, then not on Wi-Fi while Wi-Fi
        // is required, then roaming with roaming checks on. For example, roaming on mobile data
        // with no Wi-Fi-only flag, bearer status 0 and roaming checks on gives ROAMING.
        if (!NetworkUtil.isAnyNetworkConnected(context)) {
            type = NetworkBlockedType.NO_NETWORK;
        } else if (!NetworkUtil.isWiFiNetworkConnected(context)
                && (new IDMFumoInfoAdp(taskId).getWifiOnlyForDl() || SettingsDatabaseManager.getFotaBearerStatus(context) == 1)) {
            type = NetworkBlockedType.WIFI_ONLY;
        } else if (NetworkUtil.isConnectedDataNetworkRoaming(context) && new IDMSharedPreference(context).isCheckingRoaming()) {
            type = NetworkBlockedType.ROAMING;
        }
        IDMDebug.I("network block : " + type);
        return type;
    }

    public boolean shouldShow(ConfirmType confirmType, String taskId) {
        Context context = IDMApplication.idmGetContext();
        // True only for the retry type, when nothing blocks and the link is not Wi-Fi.
        boolean show = confirmType == ConfirmType.DOWNLOAD_RETRY_CONFIRM
                && !getNetworkBlockType(taskId).isBlocked() && !NetworkUtil.isWiFiNetworkConnected(context);
        IDMDebug.I(confirmType + " : " + show);
        return show;
    }
}
