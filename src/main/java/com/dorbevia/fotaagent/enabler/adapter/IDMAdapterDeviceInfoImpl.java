/*
 * Builds the network PIN key by reading the SIM's IMSI through TelephonyManager and packing its
 * digits into semi-octet characters.
 */
package com.dorbevia.fotaagent.enabler.adapter;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.dorbevia.adapter.logmanager.IDMDebug;

/**
 * What the device tells about itself to the push security.
 */
public class IDMAdapterDeviceInfoImpl {

    /**
     * The network PIN a NETWPIN bootstrap is keyed with: the SIM's IMSI in semi-octets, as the
     * SIM keeps it (first octet: the first digit and the odd/even marker 9/1, then two digits per
     * octet low nibble first, F-padded), one char per octet. Null without an IMSI.
     */
    public String idmGetNetPinFromIMSI(Context context) {
        String imsi;
        try {
            TelephonyManager telephony = context.getSystemService(TelephonyManager.class);
            imsi = telephony == null ? null : telephony.getSubscriberId();
        } catch (SecurityException e) {
            IDMDebug.printStackTrace(e);
            return null;
        }
        if (TextUtils.isEmpty(imsi)) {
            IDMDebug.I("no IMSI");
            return null;
        }

        // An even-length IMSI gets an F appended, so the digits after the first always pair up.
        String digits = imsi.length() % 2 == 1 ? imsi : imsi + "F";
        StringBuilder key = new StringBuilder();
        // Example: a 15-digit IMSI starting 1, 2, 3 gives a first octet of (1 << 4) | 9 = 0x19,
        // then 0x32, with digits 2 and 3 swapped into one octet.
        key.append((char) ((Character.digit(digits.charAt(0), 16) << 4) | (imsi.length() % 2 == 1 ? 0x9 : 0x1)));
        for (int i = 1; i < digits.length(); i += 2) {
            int low = Character.digit(digits.charAt(i), 16);
            int high = i + 1 < digits.length() ? Character.digit(digits.charAt(i + 1), 16) : 0xF;
            key.append((char) ((high << 4) | low));
        }
        return key.toString();
    }
}
