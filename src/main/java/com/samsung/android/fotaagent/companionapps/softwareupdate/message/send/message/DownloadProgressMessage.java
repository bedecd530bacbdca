/*
 * Builds the "download_progress" payload carrying the remaining time and the percentage. Both are
 * turned into decimal strings, since every payload value is a string.
 */
package com.samsung.android.fotaagent.companionapps.softwareupdate.message.send.message;

public class DownloadProgressMessage extends Message {
    public DownloadProgressMessage(long remainingTime, int percent) {
        messages.put(DATA_SUB_KEY_REMAINING_TIME, String.valueOf(remainingTime));
        messages.put(DATA_SUB_KEY_PERCENT, String.valueOf(percent));
    }

    @Override
    public String getMsgId() {
        return MSG_ID;
    }

    final String MSG_ID = "download_progress";
    final String DATA_SUB_KEY_REMAINING_TIME = "remaining_time";
    final String DATA_SUB_KEY_PERCENT = "percent";
}
