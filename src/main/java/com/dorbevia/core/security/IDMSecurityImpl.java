/*
 * Computes an HMAC-SHA1 with the JCA Mac class and renders it as hex for comparison with a push's
 * MAC. Every failure ends as null rather than as an exception.
 */
package com.dorbevia.core.security;

import com.dorbevia.adapter.logmanager.IDMDebug;

import java.util.Arrays;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Digests for push security: the bootstrap MAC is an HMAC-SHA1 of the body, keyed with the PIN.
 */
public class IDMSecurityImpl {

    /**
     * Returns the HMAC-SHA1 of body under the first keyLen bytes of key as 40 upper-case hex
     * digits, the form the push carries its MAC in; null when it cannot be made.
     */
    public String idmSecurityMakeSHA1Digest(byte[] key, int keyLen, byte[] body) {
        // The keyLen check also keeps an empty key away from SecretKeySpec, which would reject it.
        if (key == null || keyLen <= 0 || body == null) {
            IDMDebug.W("key or body is null");
            return null;
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            // Arrays.copyOf pads with zeros when keyLen exceeds key.length, so a 4-byte key with
            // keyLen 6 gets two trailing zero bytes.
            mac.init(new SecretKeySpec(Arrays.copyOf(key, keyLen), "HmacSHA1"));
            byte[] digest = mac.doFinal(body);
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // The mask keeps negative bytes two digits long, so -1 prints as "FF"; the 20
                // digest bytes give 40 characters.
                sb.append(String.format(Locale.US, "%02X", b & 0xFF));
            }
            return sb.toString();
        } catch (Exception e) {
            IDMDebug.printStackTrace(e);
            return null;
        }
    }
}
