/*
 * Checks the watch's admin activity: starting it sends the software-update broadcast first, and
 * its reset button sends the phone one merged envelope. The CompanionPhone from WatchPhone.start
 * records what the watch sends, and tearDown stops it after every test.
 */
package com.samsung.android.fotaagent.companionapps.softwareupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.samsung.android.fotaagent.companionapps.softwareupdate.admin.ui.WearOSActivity;
import com.wssyncmldm.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import stubs.servers.CompanionPhone;

/** The watch's admin screen: the registration broadcast on start, its reset button. */
@RunWith(RobolectricTestRunner.class)
public class WatchAdminTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Runs even when a test fails, so the phone started in a test never outlives it.
        WatchPhone.stop();
    }

    @Test
    public void buttons() throws Exception {
        // A file named "none" is passed, since this test never transfers a package.
        CompanionPhone phone = WatchPhone.start(app, new File("none"));
        WearOSActivity activity = Robolectric.buildActivity(WearOSActivity.class).setup().get();
        // Index 0: the broadcast must be the first one sent during setup.
        assertEquals("sec.fota.action.SOFTWARE_UPDATE", shadowOf(app).getBroadcastIntents().get(0).getAction());

        activity.findViewById(R.id.wearos_reset_button).performClick();
        // The click's message arrives asynchronously, so the test waits up to 5000 ms for it.
        assertTrue(WatchPhone.runUntil(app, () -> !phone.received.isEmpty(), 5000));
        JSONObject envelope = new JSONObject(phone.received.get(0));
        // Both message ids are joined by a comma, and data holds their merged fields as a JSON
        // string, hence the second parse below.
        assertEquals("notification,finish_ui", envelope.getString("msgId"));
        JSONObject data = new JSONObject(envelope.getString("data"));
        assertEquals("IDM_NOTIFICATION_NONE", data.getString("notification_type"));
        assertEquals("all", data.getString("ui"));
    }
}
