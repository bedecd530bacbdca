/*
 * Entry point for a raw companion message string. It parses the JSON, checks that the message is
 * meant for this device, then passes the data object to every Messages constant whose id appears
 * in msgId.
 */
package com.samsung.android.fotaagent.companionapps.softwareupdate.message.receive;

import android.content.Context;

import com.dorbevia.adapter.logmanager.IDMDebug;
import com.dorbevia.fotaagent.enabler.utils.DeviceUtils;
import com.samsung.android.fotaagent.companionapps.softwareupdate.WearUtil;
import com.samsung.android.fotaagent.companionapps.softwareupdate.message.MessageDefinition;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageExecutor implements MessageDefinition {

    public static void execute(final Context context, final String messageString) {
        // parse Message
        JSONObject message = parseMessage(messageString);

        try {
            // When parsing fails, parseMessage returns null and requireNonNull throws
            // NullPointerException here; the catch logs it, so bad JSON ends the call after two
            // log lines.
            String messageId = Objects.requireNonNull(message).get("msgId").toString();
            String deviceId = Objects.requireNonNull(message).get("deviceId").toString();
            // data is parsed again from its string form, so it may be either a nested object or a
            // string that holds JSON.
            JSONObject messageData = new JSONObject(message.get("data").toString());

            // The message is accepted when deviceId is the literal "freepass" or equals this
            // device's Bluetooth-based id. Any other id marks the device inactive and stops.
            if (!(deviceId.equals("freepass") || deviceId.equals(DeviceUtils.getBTAddressForDeviceId()))) {
                WearUtil.getInstance().setActiveDevice(false);
                IDMDebug.I("Device ID does not match - " + deviceId);
                return;
            }

            WearUtil.getInstance().setActiveDevice(true);

            for (Messages targetMessage : Messages.values()) {
                // Matching uses contains, not equals: msgId "DL_info" reaches DL_INFO, and a msgId
                // that contains several ids runs each matching handler in enum order.
                if (messageId.contains(targetMessage.getMsgId())) {
                    targetMessage.execute(context, messageData);
                }
            }
        } catch (NullPointerException | JSONException e) {
            IDMDebug.W(e.toString());
        }
    }

    /**
     * Returns null instead of throwing, which leaves the null check to execute.
     */
    private static JSONObject parseMessage(String messageString) {
        JSONObject message = null;

        try {
            message = new JSONObject(messageString);
        } catch (JSONException e) {
            IDMDebug.E(e.toString());
        }

        return message;
    }
}
