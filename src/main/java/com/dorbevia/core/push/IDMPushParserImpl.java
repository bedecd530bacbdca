/*
 * Holds the raw push bytes and offers two independent decoders over them: idmPushParserDecoder for
 * the DM notification and idmPushWapHeaderDecoder for the WAP push header and body. Neither needs
 * the other to have run first. Both throw the unchecked IDMExceptionPushDecodeFail when the bytes
 * do not decode. In this class, pushType and nonceResync are only logged.
 */
package com.dorbevia.core.push;

import android.content.Context;

import com.dorbevia.adapter.logmanager.IDMDebug;
import com.dorbevia.exception.push.IDMExceptionPushDecodeFail;
import com.samsung.android.app.syncmldm.eng.core.PushDecoder;
import com.samsung.android.app.syncmldm.noti.XNOTIAdapter;
import com.samsung.android.app.syncmldm.noti.XNOTIWapPush;

import java.util.Arrays;
import java.util.Locale;

/**
 * Reads a push the way the DM client does (XNOTIAdapter for the WAP header, PushDecoder for the
 * notification) and gives it back in the enabler's types.
 */
public class IDMPushParserImpl {
    private final Context context;
    private final byte[] data;
    private final int pushType;
    private final boolean nonceResync;

    public IDMPushParserImpl(Context context, byte[] data, int pushType, boolean nonceResync) {
        this.context = context;
        this.data = data;
        this.pushType = pushType;
        this.nonceResync = nonceResync;
    }

    public IDMPushParserImpl(Context context, byte[] data, int pushType) {
        this(context, data, pushType, false);
    }

    /**
     * Decodes a DM notification, with or without its WSP wrapper. The session id is the 16-bit
     * id in hex, the form it takes in the session's SyncHdr.
     */
    public IDMPushInfo idmPushParserDecoder() {
        IDMDebug.I("pushType : " + pushType + ", nonceResync : " + nonceResync);
        byte[] noti = PushDecoder.decode(data);
        if (noti == null) {
            throw new IDMExceptionPushDecodeFail("not a DM notification");
        }

        IDMPushInfo info = new IDMPushInfo();
        String serverId = PushDecoder.getServerId(noti);
        info.idmPushSetServerId(serverId);
        // Integer.toHexString adds no leading zeros, so id 0x00AB becomes "AB".
        info.idmPushSetSessionId(Integer.toHexString(PushDecoder.getSessionId(noti)).toUpperCase(Locale.US));
        info.idmPushSetUiMode(PushDecoder.getUiMode(noti));
        // 16 digest bytes and the 8-byte trigger header come before the server id
        int vendorStart = 16 + 8 + serverId.getBytes(java.nio.charset.StandardCharsets.UTF_8).length;
        info.idmPushSetTriggerBody(Arrays.copyOfRange(noti, vendorStart, noti.length));
        IDMDebug.H("serverId : " + serverId + ", sessionId : " + info.idmPushGetSessionId());
        return info;
    }

    public IDMPushWapInfo idmPushWapHeaderDecoder() {
        // A null data array is passed with length 0 rather than read for its length.
        XNOTIWapPush push = XNOTIAdapter.parseWapPush(data, data == null ? 0 : data.length);
        if (push == null) {
            throw new IDMExceptionPushDecodeFail("no WAP push");
        }
        IDMPushWapInfo info = new IDMPushWapInfo();
        // Header fields are copied one by one from the parsed tWapPushInfo. The body goes through
        // the setter so that nBodyLen follows it.
        info.nContentType = push.tWapPushInfo.nContentType;
        info.nSEC = push.tWapPushInfo.nSEC;
        info.szMAC = push.tWapPushInfo.szMAC;
        info.nMACLen = push.tWapPushInfo.nMACLen;
        info.nHeaderLen = push.tWapPushInfo.nHeaderLen;
        info.idmPushWapSetNotiBody(push.pBody);
        return info;
    }
}
