/*
 * Builds the "toast" payload carrying a single text string for the companion to show.
 */
package com.samsung.android.fotaagent.companionapps.softwareupdate.message.send.message;

public class ToastMessage extends Message {
    public ToastMessage(String text) {
        messages.put(DATA_SUB_KEY_TEXT, text);
    }

    @Override
    public String getMsgId() {
        return MSG_ID;
    }

    final String MSG_ID = "toast";
    final String DATA_SUB_KEY_TEXT = "text";
}
