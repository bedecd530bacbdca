/*
 * Adds the notification body to the inherited header fields and returns the header values in the
 * forms the enabler compares.
 */
package com.dorbevia.core.push;

import com.samsung.android.app.syncmldm.noti.XNOTIWapPushInfo;

/**
 * The WAP push header the DM client reads into XNOTIWapPushInfo, with the body it came with.
 */
public class IDMPushWapInfo extends XNOTIWapPushInfo {

    private static final long serialVersionUID = 1L;

    private byte[] notiBody;

    public int idmPushWapGetContentType() {
        return nContentType;
    }

    /**
     * nSEC holds the SEC value (0 NETWPIN, 1 USERPIN, 2 USERNETWPIN); the enabler compares the
     * short-integer octet it is sent as, 128 + value.
     */
    public int idmPushWapGetSEC() {
        // The OR adds 0x80 only while bit 7 is clear: nSEC 1 gives 0x81 (129), and a value that
        // already has bit 7 set comes back unchanged.
        return nSEC | 0x80;
    }

    public byte[] idmPushWapGetMAC() {
        // A null MAC becomes an empty array, so callers can read its length without a check.
        return szMAC == null ? new byte[0] : szMAC;
    }

    public byte[] idmPushWapGetNotiBody() {
        return notiBody;
    }

    public void idmPushWapSetNotiBody(byte[] body) {
        notiBody = body;
        // Keeps the inherited nBodyLen equal to the body length, or 0 for a null body.
        nBodyLen = body == null ? 0 : body.length;
    }
}
