package com.samsung.android.fotaagent.device.push;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the FCM client: like an FCM instance id, the token is made once per install and
 * kept.
 */
public class FCM {
    private static final FCM INSTANCE = new FCM();

    public static FCM getInstance() {
        return INSTANCE;
    }

    public synchronized PushIDResult getRegistrationIDByBackground(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("fcm_stub", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("token", token).commit();
        }
        PushIDResult result = new PushIDResult();
        result.setResult(true);
        result.setPushID(token);
        return result;
    }
}
