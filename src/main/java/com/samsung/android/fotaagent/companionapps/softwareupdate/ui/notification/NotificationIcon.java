/*
 * Maps a notification small-icon kind onto one of three icon groups used by the companion update
 * UI.
 */
package com.samsung.android.fotaagent.companionapps.softwareupdate.ui.notification;

import com.dorbevia.fotaagent.enabler.ui.notification.manager.NotificationBuilderStrategy;
import com.dorbevia.fotaagent.enabler.utils.UpdateResultUtils;

public enum NotificationIcon {
    SESSION,
    POSTPONE,
    COMPLETION;

    /**
     * Only FOTA_CONNECTING gives SESSION and only FOTA_POSTPONE gives POSTPONE. Every other value
     * gives COMPLETION, including FOTA_FAIL and FOTA_COMPLETION_OR_FAIL. The enum constant is the
     * receiver of equals, so a null icon does not throw and falls through to COMPLETION.
     */
    public static NotificationIcon getIconBy(NotificationBuilderStrategy.SmallIcon icon) {
        if (NotificationBuilderStrategy.SmallIcon.FOTA_CONNECTING.equals(icon)) {
            return SESSION;
        } else if (NotificationBuilderStrategy.SmallIcon.FOTA_POSTPONE.equals(icon)) {
            return POSTPONE;
        } else if (NotificationBuilderStrategy.SmallIcon.FOTA_COMPLETION.equals(icon)) {
            return COMPLETION;
        } else if (NotificationBuilderStrategy.SmallIcon.FOTA_FAIL.equals(icon)) {
            return COMPLETION;
        } else if (NotificationBuilderStrategy.SmallIcon.FOTA_COMPLETION_OR_FAIL.equals(icon)) {
            int result = new UpdateResultUtils().getUpdateResultCode();
            if (result == 0) {
                return COMPLETION;
            } else {
                return COMPLETION;
            }
        } else {
            return COMPLETION;
        }
    }
}
