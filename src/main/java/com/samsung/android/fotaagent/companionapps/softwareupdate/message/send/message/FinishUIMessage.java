/*
 * Builds the "finish_ui" payload, which on its own targets all UI. Subclasses overwrite the ui
 * value to narrow what closes.
 */
package com.samsung.android.fotaagent.companionapps.softwareupdate.message.send.message;

public class FinishUIMessage extends Message {
    public FinishUIMessage() {
        messages.put(DATA_SUB_KEY_UI, DATA_STRING_ALL_UI);
    }

    @Override
    public String getMsgId() {
        return MSG_ID;
    }

    final String MSG_ID = "finish_ui";
    final String DATA_SUB_KEY_UI = "ui";
    final String DATA_STRING_ALL_UI = "all";
}
