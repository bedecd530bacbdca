/*
 * Builds the "badge" payload with the count to show on the companion. In power save mode the count
 * is forced to 0, whatever the caller passed.
 */
package com.samsung.android.fotaagent.companionapps.softwareupdate.message.send.message;

import com.dorbevia.fotaagent.enabler.utils.GeneralUtils;

public class BadgeMessage extends Message {
    public BadgeMessage(int count) {
        messages.put(DATA_SUB_KEY_COUNT, String.valueOf(GeneralUtils.isPowerSaveMode() ? 0 : count));
    }

    @Override
    public String getMsgId() {
        return MSG_ID;
    }

    final String MSG_ID = "badge";
    final String DATA_SUB_KEY_COUNT = "count";
}
