/*
 * Reads an app id and optional arguments from a push XML payload and rebroadcasts them as an
 * intent whose action carries that app id. parseExtension must be called first: it fills the appId
 * and args fields that sendTarget later reads.
 */
package com.samsung.android.fotaagent.device.push.ex;

import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.text.TextUtils;

import com.dorbevia.adapter.logmanager.IDMDebug;
import com.samsung.android.fotaagent.common.util.Xpath;

import javax.xml.xpath.XPathExpressionException;

public class Extension {

    /**
     * The %s takes appId, so appId "abc" gives the action sec.fota.intent.abc.PUSH.
     */
    private static final String ACTION_EXTENSION_PUSH_RECEIVED = "sec.fota.intent.%s.PUSH";
    private String appId;
    private String args;

    public boolean parseExtension(String xml) {
        try {
            appId = Xpath.getResult(xml, ResultKey.APP_ID);
            args = Xpath.getResult(xml, ResultKey.ARGS);

            IDMDebug.H("appId = " + appId + " / " + "args = " + args);
            // Only a non-empty appId counts as success; args may be missing.
            if (!TextUtils.isEmpty(appId)) {
                return true;
            } else {
                return false;
            }
        } catch (XPathExpressionException xPathExpressionException) {
            IDMDebug.printStackTrace(xPathExpressionException);
            return false;
        }
    }

    public void sendTarget(Context context) {
        String action = String.format(ACTION_EXTENSION_PUSH_RECEIVED, appId);
        Intent intent = new Intent(action);
        // The msg extra is left off when args is null or empty, so receivers must handle its
        // absence.
        if (!TextUtils.isEmpty(args)) {
            intent.putExtra("msg", args);
        }
        // 0x01000000 is the hidden FLAG_RECEIVER_INCLUDE_BACKGROUND
        intent.setFlags(0x01000000 | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        context.sendBroadcastAsUser(intent, Process.myUserHandle());
    }

    public static class ResultKey {
        static final String APP_ID = "noti/app/@id";
        static final String ARGS = "noti/app/args";
    }
}
