/*
 * Bundles one or more Message objects into a single JSON notification and sends it as bytes to the
 * companion through WearUtil. The constructor fixes the comma-joined id list up front, but each
 * Message's key/value pairs are read only when send runs. The envelope carries "msgId", "msgType",
 * "deviceId", empty "result" and "reason", and a "data" string holding the merged pairs.
 */
package com.samsung.android.fotaagent.companionapps.softwareupdate.message.send;

import android.text.TextUtils;

import com.dorbevia.adapter.logmanager.IDMDebug;
import com.dorbevia.fotaagent.IDMApplication;
import com.dorbevia.fotaagent.enabler.utils.DeviceUtils;
import com.samsung.android.fotaagent.companionapps.softwareupdate.WearUtil;
import com.samsung.android.fotaagent.companionapps.softwareupdate.message.MessageDefinition;
import com.samsung.android.fotaagent.companionapps.softwareupdate.message.send.message.Message;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageSender implements MessageDefinition {
    private Message[] messages;
    private String msgIds;

    /**
     * Varargs, so new MessageSender(new BadgeMessage(3), new NotificationMessage(t)) yields the
     * msgId "badge,notification".
     */
    public MessageSender(Message... messages) {
        this.messages = messages;
        this.msgIds = getMsgIds();
    }

    public void send() {
	    WearUtil.getInstance().sendMessageToCompanion(IDMApplication.idmGetContext(), getMessage());
    }

    private byte[] getMessage() {
        // The JSON text is turned into bytes with the platform default charset.
        return generate(msgIds, MSG_TYPE_NOTI).toString().getBytes();
    }

    protected JSONObject generate(String msgId, String msgType) {
        JSONObject message = new JSONObject();
        try {
            message.put("msgId", msgId);
            message.put("msgType", msgType);
            message.put("deviceId", DeviceUtils.getBTAddressForDeviceId());
            message.put("result", "");
            message.put("reason", "");
            // The data object is stored as its string form, so the receiver sees a JSON string
            // inside the envelope, not a nested object.
            message.put("data", generateData().toString());
        } catch (JSONException e) {
            // On a JSON error the partly filled envelope is still returned and sent.
            IDMDebug.E(e.toString());
        }
        return message;
    }

    private JSONObject generateData() {
        JSONObject data = new JSONObject();
        // Entries from all messages merge into one flat object. When two messages use the same
        // key, the later message's value replaces the earlier one, and org.json drops a key whose
        // value is null.
        for (Message message : messages) {
            for (Map.Entry<String, String> entry : message.getMessages().entrySet()) {
                try {
                    data.put(entry.getKey(), entry.getValue());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return data;
    }
    
    private String getMsgIds() {
        StringBuilder msgId = new StringBuilder();

        for (Message message : messages) {
            // The comma goes before every id except the first. With no messages the result is an
            // empty string.
            if (TextUtils.isEmpty(msgId.toString())) {
                msgId.append(message.getMsgId());
            } else {
                msgId.append(",");
                msgId.append(message.getMsgId());
            }
        }
       
        return msgId.toString();
    }
}
