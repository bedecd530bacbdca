/*
 * Builds the "install_countdown" payload holding the countdown's remaining time as a decimal
 * string, so 10 becomes "10".
 */
package com.samsung.android.fotaagent.companionapps.softwareupdate.message.send.message;

public class InstallCountdownMessage extends Message {
    public InstallCountdownMessage(int countdownRemainingTime) {
        messages.put(DATA_SUB_KEY_COUNTDOWN_REMAINING_TIME, String.valueOf(countdownRemainingTime));
    }

    @Override
    public String getMsgId() {
        return MSG_ID;
    }

    final String MSG_ID = "install_countdown";
    final String DATA_SUB_KEY_COUNTDOWN_REMAINING_TIME = "countdown_remaining_time";
}
