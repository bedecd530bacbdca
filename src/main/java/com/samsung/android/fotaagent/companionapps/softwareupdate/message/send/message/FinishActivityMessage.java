/*
 * Asks the companion to close activity screens, under the inherited "finish_ui" id. It can target
 * all activities, one named activity, or every screen except the one whose key is given.
 */
package com.samsung.android.fotaagent.companionapps.softwareupdate.message.send.message;

import com.dorbevia.fotaagent.enabler.ui.interfaces.IDMUIEventInterface;

public class FinishActivityMessage extends FinishUIMessage {
    public FinishActivityMessage() {
        // Replaces the "all" value that the parent constructor stored under the ui key.
        messages.put(DATA_SUB_KEY_UI, DATA_STRING_ACTIVITY);
    }

    public FinishActivityMessage(IDMUIEventInterface.UIACTIVITY uiactivity) {
        messages.put(DATA_SUB_KEY_UI, DATA_STRING_ACTIVITY);
        messages.put(DATA_SUB_KEY_UIACTIVITY, uiactivity == null ? "" : uiactivity.name());
    }

    public FinishActivityMessage(String exceptActivityName) {
        messages.put(DATA_SUB_KEY_UI, DATA_STRING_EXCEPT_UI);
        // An unknown key makes valueOfByKey return null, and the activity name is then sent as an
        // empty string.
        IDMUIEventInterface.UIACTIVITY uiactivity = IDMUIEventInterface.UIACTIVITY.valueOfByKey(exceptActivityName);
        messages.put(DATA_SUB_KEY_UIACTIVITY, uiactivity == null ? "" : uiactivity.name());
    }

    final String DATA_STRING_ACTIVITY = "activity";
    final String DATA_SUB_KEY_UIACTIVITY = "uiactivity";
    final String DATA_STRING_EXCEPT_UI = "except_ui";
}
