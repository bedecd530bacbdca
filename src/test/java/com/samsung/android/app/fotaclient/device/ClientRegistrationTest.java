/*
 * Covers device registration through the autotest broadcast, the UI-driven service and their
 * failure paths, against a local ClientServer whose secret decides whether registration is
 * accepted. setUp sets ANDROID_ID to "dev1" so every record carries it. Each test must create
 * server, since tearDown stops it. Results are read from the server's records, DeviceStatus,
 * FotaSetting preferences, the polling URL and the next alarm.
 */
package com.samsung.android.app.fotaclient.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.provider.Settings;

import com.samsung.android.app.fotaclient.db.DeviceStatus;
import com.samsung.android.fotaagent.ClientServer;
import com.samsung.android.fotaagent.device.db.FotaSetting;
import com.samsung.android.fotaagent.device.polling.Polling;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Registration through RegisterReceiver and the registration services, against the stand-in UpdateServer. */
@RunWith(RobolectricTestRunner.class)
public class ClientRegistrationTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ClientServer server;

    @Before
    public void setUp() {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "dev1");
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void autotestRegisterIsRecordedAndStored() throws Exception {
        server = new ClientServer(app, "", "fotaclient-secret");
        app.sendBroadcast(new Intent("sec.fota.intent.AUTOTEST_REGISTER").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(RegisterDeviceTestIntentService.class.getName(), started.getComponent().getClassName());
        // The service started by the broadcast is created and handed that intent through
        // ClientServer.handle.
        ClientServer.handle(Robolectric.buildService(RegisterDeviceTestIntentService.class).create().get(), started);

        assertTrue(server.records().get(0).startsWith("registration dev1 "));
        assertTrue(DeviceStatus.INSTANCE.isDeviceRegistered(app));
        // The stored device info includes the device id set in setUp.
        assertTrue(FotaSetting.prefs(app).getString("device_info", "").contains("deviceId=dev1"));
    }

    @Test
    public void uiRegistrationKeepsServerValuesAndReplies() throws Exception {
        server = new ClientServer(app, "", "fotaclient-secret");
        List<Message> replies = new ArrayList<>();
        // The handler keeps copies of each reply because the looper recycles a Message after
        // dispatching it.
        Messenger messenger = new Messenger(new Handler(Looper.getMainLooper(), m -> replies.add(Message.obtain(m))));
        Robolectric.buildService(RegisterDeviceUIIntentService.class).create().get()
                .onHandleIntent(new Intent().putExtra("message", messenger));
        // Replies are posted to the main looper, so it is idled before they are read.
        shadowOf(Looper.getMainLooper()).idle();

        // The first reply has what 100 and arg1 200.
        assertEquals(100, replies.get(0).what);
        assertEquals(200, replies.get(0).arg1);
        // Registration stores the polling URL from the server's values.
        assertEquals(server.url + "/polling/" + server.versionFileName(), Polling.instance.getUrlString(app));
        // The second record is a heartbeat for dev1.
        assertEquals("heartbeat dev1", server.records().get(1));
        assertTrue(DeviceStatus.INSTANCE.isDeviceRegistered(app));
    }

    @Test
    public void rejectedDeviceIsInvalidAndUnreachableServerRetries() throws Exception {
        // This secret differs from the one the other tests use, and the server refuses the device
        // with SSO_2001.
        server = new ClientServer(app, "", "another-secret");
        RegisterDeviceUIIntentService service = Robolectric.buildService(RegisterDeviceUIIntentService.class).create().get();
        service.onHandleIntent(new Intent());
        assertEquals("registration dev1 SSO_2001", server.records().get(0));
        assertEquals(DeviceStatus.STATUS_INVALID, DeviceStatus.getStatus(app));
        assertFalse(DeviceStatus.INSTANCE.isDeviceRegistered(app));

        // The status is reset to NONE so the next attempts take the retry path.
        DeviceStatus.setStatus(app, DeviceStatus.STATUS_NONE);
        server.stop();
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        // Against the stopped server retry_count goes 1, 2, 3, 3: it stops growing at 3.
        for (int i = 1; i <= 4; i++) {
            service.onHandleIntent(new Intent());
            assertEquals(Math.min(i, 3), FotaSetting.prefs(app).getInt("retry_count", 0));
        }
        assertEquals(DeviceStatus.STATUS_RETRY, DeviceStatus.getStatus(app));
        // The retry alarm's PendingIntent targets RegisterDeviceIntentService.
        assertEquals(RegisterDeviceIntentService.class.getName(), shadowOf(shadowOf(alarms).getNextScheduledAlarm()
                .operation).getSavedIntent().getComponent().getClassName());
    }
}
