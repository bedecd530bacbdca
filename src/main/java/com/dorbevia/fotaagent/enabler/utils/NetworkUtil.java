/*
 * Answers connectivity questions from the capabilities of the active network, and can request a
 * Wi-Fi network with internet. All checks go through getActiveCapabilities, which returns null
 * when there is no ConnectivityManager or no active network, so every check is false then. Only
 * isCompanionConnected looks beyond the active network.
 */
package com.dorbevia.fotaagent.enabler.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

import com.dorbevia.adapter.logmanager.IDMDebug;

/**
 * A watch reaches the internet over Wi-Fi, cellular, or through the companion phone over
 * Bluetooth.
 */
public class NetworkUtil {

    public static void requestWIFINetwork(ConnectivityManager connectivityManager, ConnectivityManager.NetworkCallback callback) {
        NetworkRequest request = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build();
        // The callback stays registered until the caller unregisters it with the same
        // ConnectivityManager; nothing here releases the request.
        connectivityManager.requestNetwork(request, callback);
    }

    public static boolean isAnyNetworkConnected(Context context) {
        NetworkCapabilities capabilities = getActiveCapabilities(context);
        // Checks only that the active network claims internet, not that it has been validated to
        // reach it.
        return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    public static boolean isWiFiNetworkConnected(Context context) {
        return hasTransport(context, NetworkCapabilities.TRANSPORT_WIFI);
    }

    public static boolean isCompanionNetworkConnected(Context context) {
        // True only when the Bluetooth link is the active network, unlike isCompanionConnected.
        return hasTransport(context, NetworkCapabilities.TRANSPORT_BLUETOOTH);
    }

    public static boolean isCompanionConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        // Scans every network, so the companion counts as connected while its Bluetooth network
        // exists, even if Wi-Fi is the active one.
        for (Network network : cm.getAllNetworks()) {
            NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);
            if (capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)) {
                return true;
            }
        }
        IDMDebug.I("companion is not connected");
        return false;
    }

    public static boolean isConnectedDataNetworkRoaming(Context context) {
        NetworkCapabilities capabilities = getActiveCapabilities(context);
        // Roaming means the active network is cellular and lacks NOT_ROAMING; a Wi-Fi or Bluetooth
        // network never counts as roaming.
        return capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                && !capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_ROAMING);
    }

    private static boolean hasTransport(Context context, int transport) {
        NetworkCapabilities capabilities = getActiveCapabilities(context);
        return capabilities != null && capabilities.hasTransport(transport);
    }

    private static NetworkCapabilities getActiveCapabilities(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return null;
        }
        Network network = cm.getActiveNetwork();
        return network == null ? null : cm.getNetworkCapabilities(network);
    }
}
