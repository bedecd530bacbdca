/*
 * Exercises the log content provider only through ContentResolver.call, as another app would reach
 * it, using get and set with a string arg naming the value. The tests seed state directly in
 * FotaSetting preferences and RegistrationDb, then check that later call results follow it. Logs
 * are withheld until the device is registered or test polling mode is on.
 */
package com.samsung.android.app.fotaclient.log;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentResolver;
import android.net.Uri;
import android.os.Bundle;

import com.samsung.android.app.fotaclient.db.RegistrationDb;
import com.samsung.android.fotaagent.device.db.FotaSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RegMasterLogProviderTest {
    private static final Uri LOG = Uri.parse("content://com.sec.android.log.x6g1q14r75");
    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();

    /**
     * Every test goes through this helper, so each request is a separate provider call with no
     * state kept in the test.
     */
    private Bundle call(String method, String arg, Bundle extras) {
        return resolver.call(LOG, method, arg, extras);
    }

    @Test
    public void registeredFlagIsSetAndReadThroughCalls() {
        // A fresh Robolectric application starts unregistered, so the flag reads false before any
        // set.
        assertFalse(call("get", "registered", null).getBoolean("result"));
        Bundle value = new Bundle();
        value.putBoolean("value", true);
        call("set", "registered", value);
        Bundle got = call("get", "registered", null);
        // A successful get reports result true and also echoes the flag under its own key.
        assertTrue(got.getBoolean("result") && got.getBoolean("registered"));
    }

    @Test
    public void logsAreAllowedOnlyForARegisteredDeviceOrTestPolling() {
        assertFalse(call("get", "agreed", null).getBoolean("result"));
        // With neither condition met the reply has no files list at all, not an empty one.
        assertNull(call("get", "logs", null).getStringArrayList("files"));

        // commit rather than apply, so the preference is written before the next provider call
        // reads it.
        FotaSetting.prefs(app).edit().putBoolean("test_polling_mode", true).commit();
        assertTrue(call("get", "testPollingMode", null).getBoolean("testPollingMode"));
        assertTrue(call("get", "agreed", null).getBoolean("result"));

        // Test polling is turned off again, so the logs below are allowed only because of the
        // registration saved next.
        FotaSetting.prefs(app).edit().putBoolean("test_polling_mode", false).commit();
        RegistrationDb.instance.saveRegistration(app, "model=X");
        Bundle logs = call("get", "logs", null);
        // The reply lists log files, databases and a nested deviceStatus bundle that reflects the
        // saved registration.
        assertTrue(logs.getStringArrayList("files").get(0).endsWith("app_log/fa_booting0.log"));
        assertTrue(logs.getStringArrayList("databases").get(0).endsWith("fota.db"));
        assertTrue(logs.getBundle("deviceStatus").getBoolean("registered"));
    }
}
