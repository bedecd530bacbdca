/*
 * Builds the "dialog" payload for a three-button dialog on the companion. It holds the title, the
 * message, and a text plus an operation for each of the neutral, negative and positive buttons.
 */
package com.samsung.android.fotaagent.companionapps.softwareupdate.message.send.message;

import com.dorbevia.fotaagent.enabler.ui.dialog.model.companionbuttonstrategy.CompanionButtonOperation;

public class DialogMessage extends Message {
    /**
     * Each operation is sent as its enum name, so all three operations must be non-null or name()
     * throws NullPointerException. The texts are stored as given.
     */
    public DialogMessage(String title, String message,
                         String neutralButtonText, CompanionButtonOperation neutralButtonOperation,
                         String negativeButtonText, CompanionButtonOperation negativeButtonOperation,
                         String positiveButtonText, CompanionButtonOperation positiveButtonOperation) {
        messages.put(DATA_SUB_KEY_TITLE, title);
        messages.put(DATA_SUB_KEY_MESSAGE, message);

        // Buttons are encoded as flat paired keys, such as neutral_button_text with
        // neutral_button_operation, rather than as a nested object. This matches the flat data map
        // that MessageSender merges.
        messages.put(DATA_SUB_KEY_NEUTRAL_BUTTON_TEXT, neutralButtonText);
        messages.put(DATA_SUB_KEY_NEUTRAL_BUTTON_OPERATION, neutralButtonOperation.name());

        messages.put(DATA_SUB_KEY_NEGATIVE_BUTTON_TEXT, negativeButtonText);
        messages.put(DATA_SUB_KEY_NEGATIVE_BUTTON_OPERATION, negativeButtonOperation.name());

        messages.put(DATA_SUB_KEY_POSITIVE_BUTTON_TEXT, positiveButtonText);
        messages.put(DATA_SUB_KEY_POSITIVE_BUTTON_OPERATION, positiveButtonOperation.name());
    }

    @Override
    public String getMsgId() {
        return MSG_ID;
    }

    final String MSG_ID = "dialog";
    final String DATA_SUB_KEY_TITLE = "title";
    final String DATA_SUB_KEY_MESSAGE = "message";
    final String DATA_SUB_KEY_NEUTRAL_BUTTON_TEXT = "neutral_button_text";
    final String DATA_SUB_KEY_NEUTRAL_BUTTON_OPERATION = "neutral_button_operation";
    final String DATA_SUB_KEY_NEGATIVE_BUTTON_TEXT = "negative_button_text";
    final String DATA_SUB_KEY_NEGATIVE_BUTTON_OPERATION = "negative_button_operation";
    final String DATA_SUB_KEY_POSITIVE_BUTTON_TEXT = "positive_button_text";
    final String DATA_SUB_KEY_POSITIVE_BUTTON_OPERATION = "positive_button_operation";
}
