/*
 * Collects DM push messages in a static queue and feeds them to the DM engine one at a time.
 * addPdu, addPushData and onWapPush parse or wrap the data and queue it. processNextNoti decodes
 * the next entry and hands it to CoreCommand, while a nonzero notiState keeps new pushes waiting
 * until the engine resets it. Bootstrap pushes with WBXML content take a separate path.
 * handleDmPush opens the bootstrap screen, onWapPush turns the carried account into a stored
 * OMACP_DM_SET intent, and endBootstrap sends or drops that intent.
 */
package com.samsung.android.app.syncmldm.noti;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dorbevia.exception.bootstrap.IDMExceptionBootstrapParsing;
import com.dorbevia.tool.bootstrap.IDMBootstrapAdapter;
import com.samsung.android.app.fotaclient.FotaApplication;
import com.samsung.android.app.fotaclient.log.AppLog;
import com.samsung.android.app.syncmldm.DMSecBroadcastReceiver;
import com.samsung.android.app.syncmldm.XDMService;
import com.samsung.android.app.syncmldm.eng.core.CoreCommand;
import com.samsung.android.app.syncmldm.eng.core.PushDecoder;
import com.samsung.android.app.syncmldm.ui.XUIBootstrapActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.Map;

/**
 * Queues the DM pushes (WAP push notifications, decoded server pushes) and starts the session each
 * one asks for, one at a time.
 */
public class XNOTIAdapter {

    /** WSP well-known content types */
    static final int CONTENT_TYPE_DM_WBXML = 0x42;
    /**
     * Compared with nContentType, which parseWapPush fills with the content type's low 7 bits.
     */
    static final int CONTENT_TYPE_DM_NOTI = 0x44;

    /**
     * Shared by every entry point. Access to the list is synchronized on the list itself, while
     * notiState is a plain static field.
     */
    private static final LinkedList<XNOTIWapPush> notiQueue = new LinkedList<>();
    private static int notiState;
    private static String bootDate = "";
    /** the server profile of the bootstrap the screen shows, kept until Install or Cancel */
    private static Intent bootstrapProfile;

    public static void addPdu(int type, byte[] pdus) {
        XNOTIWapPush push = parseWapPush(pdus, pdus == null ? 0 : pdus.length);
        if (push != null) {
            queue(type, push);
        }
    }

    public static void addPushData(int type, byte[] data) {
        // Data that is already unwrapped is queued as a notification without WSP parsing.
        XNOTIWapPush push = new XNOTIWapPush();
        push.tWapPushInfo.nContentType = CONTENT_TYPE_DM_NOTI;
        push.tWapPushInfo.nBodyLen = data.length;
        push.pBody = data;
        queue(type, push);
    }

    private static void queue(int type, XNOTIWapPush push) {
        AppLog.Logger.debug("push type " + type + ", content type " + push.tWapPushInfo.nContentType);
        synchronized (notiQueue) {
            notiQueue.add(push);
        }
    }

    public static boolean isNotiProcessing() {
        return notiState != 0;
    }

    public static void setNotiState(int state) {
        notiState = state;
    }

    /** Starts the session of the next queued notification; the engine sets the state back to 0 at its end. */
    public static void processNextNoti() {
        XNOTIWapPush push;
        synchronized (notiQueue) {
            push = notiQueue.poll();
        }
        if (push == null) {
            notiState = 0;
            return;
        }
        // An entry that PushDecoder rejects is skipped by moving straight to the next one. An
        // empty queue marks the adapter idle.
        byte[] noti = PushDecoder.decode(push.pBody);
        if (noti == null) {
            processNextNoti();
            return;
        }
        // The state is set before the message is sent, so a push arriving meanwhile is only
        // queued.
        notiState = 1;
        CoreCommand.sendMessage(11, noti, null);
    }

    /** A WAP push notification arrived after the engine started: act on it unless a session is running. */
    public static void showNotification() {
        if (!isNotiProcessing()) {
            processNextNoti();
        }
    }

    public static void cancelNotification(int id) {
        Context context = FotaApplication.getAppContext();
        if (context != null) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null) {
                nm.cancel(id);
            }
        }
    }

    public static String getBootDate() {
        return bootDate;
    }

    /** A DM message the telephony provider kept for us (dm_message). */
    public void handleDmPush(Context context, Uri uri) {
        if (context == null || uri == null) {
            AppLog.Logger.error("no dm message");
            return;
        }
        // The whole stored message is read into memory in 1 KB blocks. A null stream leaves it
        // empty, and onWapPush then finds nothing to parse and queues nothing.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            while (in != null && (n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            byte[] data = out.toByteArray();
            XNOTIWapPush push = parseWapPush(data, data.length);
            if (push != null && push.tWapPushInfo.nContentType == CONTENT_TYPE_DM_WBXML) {
                // a bootstrap: the time it came, and its screen, which hands it to onWapPush
                bootDate = String.valueOf(System.currentTimeMillis());
                XUIBootstrapActivity.setPendingMessage(data);
                XDMService.showBootstrapUi();
                return;
            }
            onWapPush(data, data.length, null);
        } catch (Exception e) {
            AppLog.Logger.exception(e);
        }
    }

    public void onWapPush(byte[] data, int len, Object extra) {
        XNOTIWapPush push = parseWapPush(data, len);
        if (push == null) {
            return;
        }
        if (push.tWapPushInfo.nContentType == CONTENT_TYPE_DM_WBXML) {
            // the bootstrap screen's message: the server profile it carries waits for Install
            try {
                // A parse failure clears any earlier profile, so Install after a bad bootstrap
                // sends nothing.
                bootstrapProfile = readBootstrap(push.pBody);
            } catch (IDMExceptionBootstrapParsing e) {
                AppLog.Logger.error(e.getMessage());
                bootstrapProfile = null;
            }
            return;
        }
        // Everything else is queued as type 1 and started at once unless a session is running.
        queue(1, push);
        showNotification();
    }

    /** Install stores the bootstrap's server profile as OMACP_DM_SET does (its session follows); Cancel drops it. */
    public static void endBootstrap(boolean install) {
        // The profile is taken and cleared first, so a second Install or Cancel does nothing.
        Intent profile = bootstrapProfile;
        bootstrapProfile = null;
        if (install && profile != null) {
            DMSecBroadcastReceiver.processDmSetIntent(profile);
        }
    }

    /** The DM account (./DMAcc/x) of a bootstrap, as the extras of OMACP_DM_SET. */
    private static Intent readBootstrap(byte[] wbxml) {
        // Keys missing from the account give null extras.
        Map<String, String> acc = IDMBootstrapAdapter.idmBootstrapGetAccValues(IDMBootstrapAdapter.idmBootstrapParse(wbxml));
        String a = "./DMAcc/x/";
        return new Intent("android.intent.action.OMACP_DM_SET").putExtra("ProfileName", acc.get(a + "Name"))
                .putExtra("ServerUrl", acc.get(a + "AppAddr/1/Addr")).putExtra("ServerId", acc.get(a + "ServerID"))
                .putExtra("ServerPwd", acc.get(a + "AppAuth/server/AAuthSecret"))
                .putExtra("UserId", acc.get(a + "AppAuth/client/AAuthName"))
                .putExtra("UserPwd", acc.get(a + "AppAuth/client/AAuthSecret"))
                .putExtra("ServerAuthType", acc.get(a + "AppAuth/server/AAuthType"))
                .putExtra("ClientAuthType", acc.get(a + "AppAuth/client/AAuthType"));
    }

    /** WSP push: content type with its SEC (0x91) and MAC (0x92) parameters, then the body. */
    public static XNOTIWapPush parseWapPush(byte[] data, int len) {
        if (data == null || len <= 0) {
            return null;
        }
        // Only the first len bytes count; the rest of the array is ignored.
        if (len < data.length) {
            data = java.util.Arrays.copyOf(data, len);
        }
        XNOTIWapPush push = new XNOTIWapPush();
        XNOTIWapPushInfo info = push.tWapPushInfo;
        int[] hdr = PushDecoder.wspHeader(data);
        if (hdr == null) {
            // no WSP wrapper: the data is the notification itself
            info.nContentType = CONTENT_TYPE_DM_NOTI;
            info.nBodyLen = data.length;
            push.pBody = data;
            return push;
        }
        // hdr[0] is where the content type starts and hdr[1] where the body starts. The body
        // offset is also kept as the header length.
        int pos = hdr[0];
        int end = hdr[1];
        // A first octet of 0x80 or more is a short-integer type, and 0x1F or less is a value
        // length. An octet in between is not read as a type here.
        int c = data[pos] & 0xFF;
        if (c >= 0x80) {
            // Dropping the high bit gives the type number: 0xC4 gives 0x44, the DM notification
            // type.
            info.nContentType = c & 0x7F;
        } else if (c <= 0x1F) {
            int valueLen = c;
            pos++;
            // 0x1F: a value longer than 30 octets (a MAC'd bootstrap) gives its length as a uintvar
            if (c == 0x1F) {
                valueLen = 0;
                int b;
                // Each uintvar octet adds 7 bits, and its high bit says another octet follows:
                // 0x81 0x05 gives 1*128+5 = 133.
                do {
                    b = data[pos++] & 0xFF;
                    valueLen = (valueLen << 7) | (b & 0x7F);
                } while ((b & 0x80) != 0);
            }
            // Parameters are read only up to the value's end, capped at the body start.
            int valueEnd = Math.min(end, pos + valueLen);
            info.nContentType = data[pos++] & 0x7F;
            while (pos < valueEnd) {
                int param = data[pos++] & 0xFF;
                // SEC takes one octet. MAC runs to a zero octet or to the value's end. Any other
                // parameter stops the scan.
                if (param == 0x91 && pos < valueEnd) {
                    info.nSEC = data[pos++] & 0x7F;
                } else if (param == 0x92) {
                    int start = pos;
                    while (pos < valueEnd && data[pos] != 0) {
                        pos++;
                    }
                    info.szMAC = java.util.Arrays.copyOfRange(data, start, pos);
                    info.nMACLen = info.szMAC.length;
                    pos++;
                } else {
                    break;
                }
            }
        }
        info.nHeaderLen = end;
        info.nBodyLen = data.length - end;
        push.pBody = java.util.Arrays.copyOfRange(data, end, data.length);
        return push;
    }
}
