/*
 * Builds a test DM notification message as a byte array from a UI mode and a server id. A header
 * is assembled and then copied to offset 16 of the output buffer, so the first 16 bytes stay zero.
 * The header holds the version, the UI mode bits, a random two-byte session id from makeSessionId,
 * the server-id length and the server id. Mode 4 reuses the background mode bits and appends one
 * app-id byte of 4.
 */
package com.dorbevia.fotaagent.tool.test;

import com.dorbevia.adapter.common.IDMCommonUtils;
import com.dorbevia.adapter.logmanager.IDMDebug;

import java.util.Random;

public class IDMTestPushMakerHandler {

    public byte[] idmMakeDMNotification(int nUiMode, String packageName) {
        int nLength;
        byte[] cWbxml = null;
        IDMDebug.I("nUiMode : " + nUiMode + " serverId : " + packageName);

        // Worked example: server id "abc" gives nLength 3 and a 27-byte buffer (28 for mode 4).
        // The 11-byte header fills bytes 16 to 26.
        nLength = packageName.length();

        if (nUiMode == 4) {
            cWbxml = new byte[nLength + 24 + 1];
        } else {
            cWbxml = new byte[nLength + 24];
        }

        // Header layout: bytes 0 and 1 hold the version and mode flags, bytes 2 to 4 stay zero,
        // bytes 5 and 6 hold the session id, byte 7 holds the length, and the server id starts at
        // byte 8.
        byte[] header = new byte[nLength + 8];
        byte[] appId = new byte[1];

        switch (nUiMode) {
            case 0:
                header[1] = 0x00;
                IDMDebug.I("uimode is SYNCML_NOTI_NOT_SPECIFIED");
                break;
            case 1:
                header[1] = 0x10;
                IDMDebug.I("uimode is SYNCML_NOTI_BACKGROUND");
                break;
            case 2:
                header[1] = 0x20;
                IDMDebug.I("uimode is SYNCML_NOTI_INFORMATIVE");
                break;
            case 3:
                header[1] = 0x30;
                IDMDebug.I("uimode is SYNCML_NOTI_INTERACTIVE");
                break;
            case 4:
                header[1] = 0x10;
                IDMDebug.I("uimode is SYNCML_NOTI_WIFIBACKGROUND");
                break;
            default:
                IDMDebug.I("uimode is not support");
                // An unsupported mode returns null before any header byte is written.
                return null;
        }

        header[0] = 0x03; // version 1.2: 12 in the top 10 bits
        // Sets a bit below the UI mode bits. For example, mode 3 gives 0x30 | 0x08 = 0x38.
        header[1] |= 0x08; //AppId field

        System.arraycopy(makeSessionId(), 0, header, 5, 2); // 2byte sessionId

        header[7] = (byte) nLength; //nLength employ 1byte
        System.arraycopy(packageName.getBytes(), 0, header, 8, nLength);//server ID
        System.arraycopy(header, 0, cWbxml, 16, nLength + 8);

        if (nUiMode == 4) {
            appId[0] = 4;
            // Offset 24 + nLength is the last byte of the enlarged mode-4 buffer.
            System.arraycopy(appId, 0, cWbxml, 8 + 16 + nLength, 1);
        }
        return cWbxml;
    }

    public byte[] makeSessionId() {
        byte[] nSessionId = new byte[2];
        Random rand = new Random();

        // Each byte is drawn from 0 to 98.
        nSessionId[0] = (byte) rand.nextInt(99);
        nSessionId[1] = (byte) rand.nextInt(99);

        IDMDebug.I("sessionid =" + IDMCommonUtils.idmToHexString(nSessionId, 0, 2));

        return nSessionId;
    }

}
