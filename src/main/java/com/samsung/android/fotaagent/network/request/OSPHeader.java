/*
 * Builds the pieces of an OAuth 1.0 signature: random tokens drawn from one SecureRandom per
 * instance, and an HMAC-SHA1 over the method, the address and the sorted parameters, returned as
 * Base64 without line breaks.
 */
package com.samsung.android.fotaagent.network.request;

import android.util.Base64;

import com.dorbevia.adapter.logmanager.IDMDebug;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** OAuth 1.0 (HmacSHA1) signing of update-server requests. */
public class OSPHeader {
    private static final String TOKEN_CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private final SecureRandom random = new SecureRandom();

    public String generateRandomToken(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // Each character is picked uniformly from the 62 in TOKEN_CHARS; length 0 gives "",
            // and a negative length makes the StringBuilder constructor throw.
            sb.append(TOKEN_CHARS.charAt(random.nextInt(TOKEN_CHARS.length())));
        }
        return sb.toString();
    }

    /**
     * Signs METHOD&url&params (params sorted by name) with consumerSecret&tokenSecret; null when
     * signing fails.
     */
    public String generateSignature(String url, String httpMethod, String consumerSecret, String tokenSecret,
            Map<String, String> params) {
        StringBuilder normalized = new StringBuilder();
        // Sorting by key through a TreeMap makes the result independent of the map's order, so
        // {b=2, a=1} becomes "a=1&b=2"; a null key makes the TreeMap throw.
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (normalized.length() > 0) {
                normalized.append('&');
            }
            normalized.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
        }
        // The joined parameters are encoded a second time as one value, so "a=1&b=2" appears as
        // "a%3D1%26b%3D2"; httpMethod is used exactly as given.
        String base = httpMethod + "&" + encode(url) + "&" + encode(normalized.toString());
        // A null tokenSecret encodes to "", which leaves the key as the encoded consumer secret
        // followed by "&".
        String key = encode(consumerSecret) + "&" + encode(tokenSecret);
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return Base64.encodeToString(mac.doFinal(base.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            IDMDebug.printStackTrace(e);
            return null;
        }
    }

    private static String encode(String value) {
        return value == null ? "" : URLEncoder.encode(value, StandardCharsets.UTF_8);
    }
}
