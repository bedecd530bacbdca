/*
 * Builds the "copy" payload used to retry a firmware copy. It resends the P2P address, always sets
 * need_newPort, and takes the firmware size from the object data through IDMFumoInfoAdp.
 */
package com.samsung.android.fotaagent.companionapps.softwareupdate.message.send.message;

import com.dorbevia.fotaagent.enabler.fumo.IDMFumoInfoAdp;
import com.dorbevia.fotaagent.enabler.utils.DeviceUtils;

public class RetryCopyMessage extends Message {
    public RetryCopyMessage(String objectJSONData) {
        IDMFumoInfoAdp fumoInfoAdp = new IDMFumoInfoAdp(objectJSONData);
        messages.put(DATA_SUB_KEY_P2P_ADDRESS, DeviceUtils.getP2PAddress());
        // Sent as the string "true", like every other value in the flat data map.
        messages.put(DATA_SUB_KEY_NEED_NEW_PORT, String.valueOf(true));
        messages.put(DATA_SUB_KEY_FIRMWARE_SIZE, String.valueOf(fumoInfoAdp.idmGetObjectSize()));
    }

    @Override
    public String getMsgId() {
        return MSG_ID;
    }

    final String MSG_ID = "copy";
    final String DATA_SUB_KEY_P2P_ADDRESS = "p2p_Address";
    final String DATA_SUB_KEY_NEED_NEW_PORT = "need_newPort";
    final String DATA_SUB_KEY_FIRMWARE_SIZE = "firmware_size";
}
