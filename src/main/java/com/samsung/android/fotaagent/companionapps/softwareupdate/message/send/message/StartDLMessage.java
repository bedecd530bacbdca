/*
 * Builds the "DL" payload that starts a download on the companion. It combines the object URL,
 * description, target version and size from the object data with this device's P2P address and a
 * resume flag.
 */
package com.samsung.android.fotaagent.companionapps.softwareupdate.message.send.message;

import com.dorbevia.fotaagent.enabler.fumo.IDMFumoInfoAdp;
import com.dorbevia.fotaagent.enabler.utils.DeviceUtils;

public class StartDLMessage extends Message {
    /**
     * The resume flag is sent as the string "true" or "false", and the size as the decimal form of
     * idmGetObjectSize.
     */
    public StartDLMessage(String objectJSONData, boolean downloadResume) {
        IDMFumoInfoAdp fumoInfoAdp = new IDMFumoInfoAdp(objectJSONData);
        messages.put(DATA_SUB_KEY_DL_URL, fumoInfoAdp.idmGetObjectUrl());
        messages.put(DATA_SUB_KEY_P2P_ADDRESS, DeviceUtils.getP2PAddress());
        messages.put(DATA_SUB_KEY_WHATSNEW_DESCRIPTION, fumoInfoAdp.idmGetDescription());
        messages.put(DATA_SUB_KEY_FIRMWARE_VERSION, fumoInfoAdp.idmGetUpdateFWVer());
        messages.put(DATA_SUB_KEY_FIRMWARE_SIZE, String.valueOf(fumoInfoAdp.idmGetObjectSize()));
        messages.put(DATA_SUB_KEY_DOWNLOAD_RESUME, String.valueOf(downloadResume));
    }

    @Override
    public String getMsgId() {
        return MSG_ID;
    }

    final String MSG_ID = "DL";
    final String DATA_SUB_KEY_DL_URL = "DL_Url";
    final String DATA_SUB_KEY_P2P_ADDRESS = "p2p_Address";
    final String DATA_SUB_KEY_WHATSNEW_DESCRIPTION = "whatsnew_description";
    final String DATA_SUB_KEY_FIRMWARE_VERSION = "firmware_version";
    final String DATA_SUB_KEY_FIRMWARE_SIZE = "firmware_size";
    final String DATA_SUB_KEY_DOWNLOAD_RESUME = "download_resume";

}
