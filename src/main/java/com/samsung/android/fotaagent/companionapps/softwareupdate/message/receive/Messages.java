/*
 * Dispatch table for companion message types. Each constant owns a msgId string and the data key
 * that names its operation. It reads the operation name from the data object and runs the constant
 * with that name in its operation enum. MENU stores the companion's Bluetooth address first. An
 * unknown operation name matches nothing and is ignored without a log; a missing operation key
 * throws JSONException, which is logged.
 */
package com.samsung.android.fotaagent.companionapps.softwareupdate.message.receive;

import android.content.Context;
import android.text.TextUtils;

import com.dorbevia.adapter.logmanager.IDMDebug;
import com.dorbevia.fotaagent.enabler.sharedpreference.IDMSharedPreference;
import com.dorbevia.fotaagent.enabler.ui.dialog.model.companionbuttonstrategy.CompanionButtonOperation;

import org.json.JSONException;
import org.json.JSONObject;

public enum Messages {
    MENU {
        final String MSG_ID = "menu";

        final String DATA_SUB_KEY_MENU_OPERATION = "menu_operation";
        final String DATA_SUB_KEY_BT_ADDRESS = "bt_address";

        @Override
        public void execute(Context context, JSONObject message) {
            IDMDebug.I("Received " + name());

            try {
                String operationName = message.get(DATA_SUB_KEY_MENU_OPERATION).toString();
                // bt_address is optional: an absent or null value gives null, and an empty string
                // also skips the store.
                String btAddress = message.isNull(DATA_SUB_KEY_BT_ADDRESS) ? null : message.get(DATA_SUB_KEY_BT_ADDRESS).toString();
                if (!TextUtils.isEmpty(btAddress)) {
                    // A different address is only logged; the new one is stored either way. For
                    // example, with "A" stored, receiving "B" logs a warning and stores "B".
                    if (!btAddress.equals(new IDMSharedPreference(context).getCompanionBTAddress())) {
                        IDMDebug.W("companion BT Address has changed");
                    }
                    // The address is stored before the menu operation below runs.
                    new IDMSharedPreference(context).setCompanionBTAddress(btAddress);
                }

                // Names are compared exactly and with case, so "Software_Update" matches nothing.
                for (MenuOperation operation : MenuOperation.values()) {
                    if (operation.name().equals(operationName)) {
                        IDMDebug.I("execute " + operation.name());
                        operation.action();
                    }
                }
            } catch (JSONException e) {
                IDMDebug.E(e.toString());
            }
        }

        @Override
        public String getMsgId() {
            return MSG_ID;
        }

    },
    ACTIVITY {
        final String MSG_ID = "activity";
        final String DATA_SUB_KEY_USERINPUT_OPERATION = "activity_operation";

        @Override
        public void execute(Context context, JSONObject message) {
            IDMDebug.I("Received " + name());
            try {
                String operationName = message.get(DATA_SUB_KEY_USERINPUT_OPERATION).toString();

                for (ActivityOperation operation : ActivityOperation.values()) {
                    if (operation.name().equals(operationName)) {
                        IDMDebug.I("execute " + operation.name());
                        operation.action();
                    }
                }
            } catch (JSONException e) {
                IDMDebug.E(e.toString());
            }

        }

        @Override
        public String getMsgId() {
            return MSG_ID;
        }
    },
    DIALOG {
        final String MSG_ID = "dialog";

        final String DATA_SUB_KEY_DIALOG_OPERATION = "dialog_operation";

        @Override
        public void execute(Context context, JSONObject message) {
            IDMDebug.I("Received " + name());
            try {
                String operationName = message.get(DATA_SUB_KEY_DIALOG_OPERATION).toString();

                // DIALOG sends to CompanionButtonOperation, whose constants are matched by name in
                // the same way.
                for (CompanionButtonOperation operation : CompanionButtonOperation.values()) {
                    if (operation.name().equals(operationName)) {
                        IDMDebug.I("execute " + operation.name());
                        operation.action();
                    }
                }
            } catch (JSONException e) {
                IDMDebug.E(e.toString());
            }

        }

        @Override
        public String getMsgId() {
            return MSG_ID;
        }
    },
    DL_INFO {
        // MessageExecutor tests this id as a substring, so any msgId containing "DL" reaches this
        // constant.
        final String MSG_ID = "DL";

        final String DATA_SUB_KEY_DL_OPERATION = "dl_operation";

        @Override
        public void execute(Context context, JSONObject message) {
            IDMDebug.I("Received " + name());
            try {
                String operationName = message.get(DATA_SUB_KEY_DL_OPERATION).toString();

                for (DLOperation operation : DLOperation.values()) {
                    if (operation.name().equals(operationName)) {
                        IDMDebug.I("execute " + operation.name());
                        // The whole data object is passed on, so DLOperation can read percent,
                        // remaining_time, port or error from it.
                        operation.action(message);
                    }
                }
            } catch (JSONException e) {
                IDMDebug.E(e.toString());
            }

        }

        @Override
        public String getMsgId() {
            return MSG_ID;
        }
    };

    /**
     * message is the data object, not the full envelope; msgId and deviceId have already been used
     * by MessageExecutor.
     */
    public abstract void execute(Context context, JSONObject message);

    /**
     * MessageExecutor matches the returned id as a substring of the incoming msgId.
     */
    public abstract String getMsgId();
}
