/*
 * Sends "finish_ui" with ui set to "dialog", replacing the parent's "all" so that only dialogs
 * close.
 */
package com.samsung.android.fotaagent.companionapps.softwareupdate.message.send.message;

public class FinishDialogMessage extends FinishUIMessage {
    public FinishDialogMessage() {
        messages.put(DATA_SUB_KEY_UI, DATA_STRING_DIALOG);
    }

    final String DATA_STRING_DIALOG = "dialog";
}
