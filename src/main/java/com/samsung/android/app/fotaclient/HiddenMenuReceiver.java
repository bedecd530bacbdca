/*
 * Handles secret-code broadcasts passed on by the base receiver, checking the action first and
 * then comparing the dialed code against one fixed value.
 */
package com.samsung.android.app.fotaclient;

import android.content.Context;
import android.content.Intent;

public class HiddenMenuReceiver extends BaseSecretCodeReceiver {
    private static String SECRET_CODE_ACTION = "android.provider.Telephony.SECRET_CODE";
    private static String SECRET_CODE = "8736364";

    @Override
    public void onSecretCode(Context context, Intent intent, String action) {
        // Any other action is ignored.
        if (SECRET_CODE_ACTION.equals(action)) {
            // The dialed code arrives as the host of the intent's data URI.
            String hostName = intent.getData().getHost();
            if (SECRET_CODE.equals(hostName)) {
                // Matching code is recognised but currently triggers nothing.
            }
        }
    }
}
