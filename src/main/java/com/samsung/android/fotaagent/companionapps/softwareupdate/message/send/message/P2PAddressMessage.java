/*
 * Builds the "p2pAddress" payload holding this device's P2P address from DeviceUtils, read once
 * when the message is constructed.
 */
package com.samsung.android.fotaagent.companionapps.softwareupdate.message.send.message;

import com.dorbevia.fotaagent.enabler.utils.DeviceUtils;

public class P2PAddressMessage extends Message {
    public P2PAddressMessage() {
        messages.put(DATA_SUB_KEY_P2P_ADDRESS, DeviceUtils.getP2PAddress());
    }

    @Override
    public String getMsgId() {
        return MSG_ID;
    }

    final String MSG_ID = "p2pAddress";
    final String DATA_SUB_KEY_P2P_ADDRESS = "p2p_Address";
}
