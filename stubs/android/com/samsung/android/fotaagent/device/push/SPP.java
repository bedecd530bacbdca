package com.samsung.android.fotaagent.device.push;

import android.content.Intent;

/**
 * Stand-in for the vendor push service (SPP) client: reads the push id out of the service's
 * registration-result broadcast ("Status" 0 = registered, "RegID", else "Error").
 */
public class SPP {
    public static SPP instance = new SPP();

    public PushIDResult getRegistrationID(Intent intent) {
        PushIDResult result = new PushIDResult();
        String id = intent.getStringExtra("RegID");
        if (intent.getIntExtra("Status", -1) == 0 && id != null && !id.isEmpty()) {
            result.setResult(true);
            result.setPushID(id);
        } else {
            result.setResult(false);
            result.setErrorCode(intent.getIntExtra("Error", -1));
            result.setErrorMsg("SPP registration failed");
        }
        return result;
    }
}
