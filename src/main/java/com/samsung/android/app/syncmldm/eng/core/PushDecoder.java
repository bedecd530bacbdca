/*
 * Takes pushed bytes and, when they are not a notification already, strips a WSP push wrapper. It
 * then checks that what remains is a DM notification before returning it. The getters read fields
 * at fixed offsets after the digest and depend on that check for their bounds.
 */
package com.samsung.android.app.syncmldm.eng.core;

import com.samsung.android.app.fotaclient.log.AppLog;

/**
 * Reads an OMA DM notification (package 0): a 16-byte digest, then the trigger header
 * (version 10 bits, ui mode 2, initiator 1, future 27, session id 16, server id length 8,
 * server id), then the vendor body. A WAP push (WSP) wrapper around it is taken off first.
 */
public class PushDecoder {

    static final int DIGEST_LEN = 16;
    static final int TRIGGER_LEN = 8;

    /** Returns the notification without any WSP wrapper, or null when it isn't one. */
    public static byte[] decode(byte[] data) {
        if (data == null) {
            return null;
        }
        byte[] body = data;
        if (!isNotification(body)) {
            body = unwrapWsp(data);
        }
        if (body == null || !isNotification(body)) {
            AppLog.Logger.error("not a DM notification");
            return null;
        }
        return body;
    }

    static boolean isNotification(byte[] b) {
        if (b == null || b.length < DIGEST_LEN + TRIGGER_LEN) {
            return false;
        }
        // The version is the first 10 bits after the digest: all eight bits of byte 16 followed by
        // the top two bits of byte 17. For example, bytes 0x03 and 0x00 give (3 << 2) | 0 = 12.
        int version = ((b[DIGEST_LEN] & 0xFF) << 2) | ((b[DIGEST_LEN + 1] & 0xFF) >> 6);
        // The id length is the last byte of the 8-byte trigger. Requiring the whole id to fit lets
        // getServerId read it without going past the end of the array.
        int idLen = b[DIGEST_LEN + 7] & 0xFF;
        // version 1.2 is sent as 12
        return version == 12 && b.length >= DIGEST_LEN + TRIGGER_LEN + idLen;
    }

    public static int getUiMode(byte[] b) {
        // Reads bits 5 and 4 of byte 17, just below the version's two bits. The mask drops the
        // sign bits that a negative byte carries after the shift.
        return (b[DIGEST_LEN + 1] >> 4) & 0x03;
    }

    public static int getInitiator(byte[] b) {
        return (b[DIGEST_LEN + 1] >> 3) & 0x01;
    }

    public static int getSessionId(byte[] b) {
        // Reads bytes 21 and 22, big-endian, after the 27 reserved bits. For example, 0x01 and
        // 0x02 give 258.
        return ((b[DIGEST_LEN + 5] & 0xFF) << 8) | (b[DIGEST_LEN + 6] & 0xFF);
    }

    public static String getServerId(byte[] b) {
        int idLen = b[DIGEST_LEN + 7] & 0xFF;
        return new String(b, DIGEST_LEN + TRIGGER_LEN, idLen, java.nio.charset.StandardCharsets.UTF_8);
    }

    /** WSP push: transaction id, PDU type 6, headers length (uintvar), headers, body. */
    static byte[] unwrapWsp(byte[] b) {
        int[] hdr = wspHeader(b);
        if (hdr == null) {
            return null;
        }
        return java.util.Arrays.copyOfRange(b, hdr[1], b.length);
    }

    /** {headers start, body start}, or null when the data is no WSP push. */
    public static int[] wspHeader(byte[] b) {
        // Byte 0 is the transaction id and byte 1 must be the push type 0x06. Three bytes is the
        // least that holds these two plus one length byte.
        if (b.length < 3 || (b[1] & 0xFF) != 0x06) {
            return null;
        }
        int pos = 2;
        int len = 0;
        int c;
        do {
            if (pos >= b.length) {
                return null;
            }
            c = b[pos++] & 0xFF;
            // Each byte adds seven bits, and every byte except the last has its high bit set. For
            // example, 0x81 0x05 gives (1 << 7) | 5 = 133.
            len = (len << 7) | (c & 0x7F);
        } while ((c & 0x80) != 0);
        // The headers must fit inside the array; the body after them may be empty.
        if (pos + len > b.length) {
            return null;
        }
        return new int[] {pos, pos + len};
    }
}
