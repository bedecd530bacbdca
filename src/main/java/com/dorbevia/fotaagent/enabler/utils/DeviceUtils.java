/*
 * Reads device identity and capabilities from the platform: the build model and display strings,
 * whether telephony exists, and the Bluetooth and Wi-Fi P2P hardware addresses. Each address
 * failure handled here ends in an empty string, so callers must treat "" as unknown.
 */
package com.dorbevia.fotaagent.enabler.utils;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.dorbevia.adapter.logmanager.IDMDebug;

import java.net.NetworkInterface;
import java.net.SocketException;

public class DeviceUtils {

    public static String readModelName() {
        return Build.MODEL;
    }

    public static String readFirmwareVersion() {
        return Build.DISPLAY;
    }

    public static boolean isWifiOnlyByDevice(Context context) {
        // A device without the telephony feature counts as Wi-Fi only, whatever network it has
        // now.
        return !context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    public static String getBTAddressForDeviceId() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            IDMDebug.W("no bluetooth adapter");
            return "";
        }
        // getAddress can throw SecurityException when the app lacks Bluetooth permission; that
        // ends in "", as do a device without an adapter and an empty address.
        try {
            String address = adapter.getAddress();
            return TextUtils.isEmpty(address) ? "" : address;
        } catch (SecurityException e) {
            IDMDebug.printStackTrace(e);
            return "";
        }
    }

    public static String getP2PAddress() {
        try {
            // Looks up the interface named p2p0; a missing interface, or one with no hardware
            // address, gives "".
            NetworkInterface p2p = NetworkInterface.getByName("p2p0");
            byte[] mac = p2p == null ? null : p2p.getHardwareAddress();
            if (mac == null) {
                return "";
            }
            StringBuilder address = new StringBuilder();
            for (byte b : mac) {
                if (address.length() > 0) {
                    address.append(':');
                }
                // Each byte becomes two lowercase hex digits joined by colons. %02x prints a
                // negative byte as its unsigned value, so a byte of 0xAB gives "ab", and six bytes
                // give a 17-character string.
                address.append(String.format("%02x", b));
            }
            return address.toString();
        } catch (SocketException e) {
            IDMDebug.printStackTrace(e);
            return "";
        }
    }
}
