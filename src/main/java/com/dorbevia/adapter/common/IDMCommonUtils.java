/*
 * Static helpers for session ids, URL ports and hex conversion; none of them keeps state between
 * calls.
 */
package com.dorbevia.adapter.common;

import android.net.Uri;

import java.security.SecureRandom;

public class IDMCommonUtils {

    /**
     * Joins the current time in upper-case hex with four random hex digits, zero-padded, so a
     * random 255 adds "00FF".
     */
    public static String idmAgentLibMakeSessionID() {
        return Long.toHexString(System.currentTimeMillis()).toUpperCase()
                + String.format("%04X", new SecureRandom().nextInt(0x10000));
    }

    public static String idmGetPortFromUrl(String url) {
        Uri uri = Uri.parse(url);
        if (uri.getPort() > 0) {
            return String.valueOf(uri.getPort());
        }
        // Uri.getPort gives -1 when the URL has no explicit port, and only then does the scheme
        // decide: "https" in any case gives "443", and any other or missing scheme gives "80".
        return "https".equalsIgnoreCase(uri.getScheme()) ? "443" : "80";
    }

    public static byte[] idmLibHexStringToBytes(String hex) {
        if (hex == null) {
            return null;
        }
        // Halving the length drops an odd trailing digit; "ab" becomes the single byte -85, and a
        // non-hex pair throws NumberFormatException.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    public static String idmToHexString(byte[] data, int offset, int length) {
        StringBuilder hex = new StringBuilder();
        for (int i = offset; i < offset + length && i < data.length; i++) {
            hex.append(String.format("%02X", data[i]));
        }
        return hex.toString();
    }
}
