/*
 * Drives the client's receivers with boot, lazy-boot, auto-update, connectivity, locale,
 * software-update and campaign intents and follows what they start. send broadcasts to this app's
 * package, runs the main looper so receivers finish, and returns the next service started. run
 * creates a given IntentService and hands it the intent through ClientServer.handle, returning the
 * service that run starts next. Chaining the two walks one trigger through several services in
 * order. ClientServer records the requests that reach it, which tests read after stopping it;
 * alarms and stored preferences show the other effects.
 */
package com.samsung.android.app.fotaclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.IntentService;
import android.content.Intent;
import android.os.Looper;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.samsung.android.app.fotaclient.db.DeviceStatus;
import com.samsung.android.app.fotaclient.device.CampaignIntentService;
import com.samsung.android.app.fotaclient.device.PollingIntentService;
import com.samsung.android.app.fotaclient.device.RegisterDeviceIntentService;
import com.samsung.android.app.fotaclient.device.UpdateDeviceIntentService;
import com.samsung.android.fotaagent.device.db.DevicePref;
import com.samsung.android.fotaagent.ClientServer;
import com.samsung.android.fotaagent.device.db.FotaSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Boot, settings and campaign triggers, as broadcasts the manifest's receivers take. */
@RunWith(RobolectricTestRunner.class)
public class ClientTriggersTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AlarmManager alarms = app.getSystemService(AlarmManager.class);

    private Intent send(Intent intent) {
        // setPackage makes the broadcast explicit to this app, so the receivers its manifest
        // declares get it.
        app.sendBroadcast(intent.setPackage(app.getPackageName()));
        // Receivers run on the main looper, so it is idled before the started services are read;
        // the result is null if none was started.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedService();
    }

    private Intent run(Class<? extends IntentService> cls, Intent intent) throws Exception {
        // The service is only created, not started, so the intent reaches it only through
        // ClientServer.handle.
        ClientServer.handle(Robolectric.buildService(cls).create().get(), intent);
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void bootRegistersOnceTermsAreAgreed() throws Exception {
        ClientServer server = new ClientServer(app, "", "fotaclient-secret");
        // ANDROID_ID is set so the registration record carries "dev2".
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "dev2");
        // Storing a disclaimer version is what separates this test from the lazy-boot one, which
        // leaves it unset and sees no registration.
        DeviceStatus.INSTANCE.setDisclaimerVersion(app, "1.0");

        Intent main = send(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(ProcessFOTAMainIntentService.class.getName(), main.getComponent().getClassName());
        assertEquals(AutoTestRegistrar.STATE_IDLE, main.getIntExtra("state", -1));
        Intent register = run(ProcessFOTAMainIntentService.class, main);
        assertEquals(RegisterDeviceIntentService.class.getName(), register.getComponent().getClassName());
        run(RegisterDeviceIntentService.class, register);
        // The server is stopped before its records are read.
        server.stop();

        assertTrue(server.records().get(0).startsWith("registration dev2 "));
        assertTrue(DeviceStatus.INSTANCE.isDeviceRegistered(app));
        assertEquals(AutoTestRegistrar.STATE_IDLE, AutoTestRegistrar.getCurrentState(app));
    }

    @Test
    public void lazyBootBeforeTheTermsRegistersNothing() throws Exception {
        ClientServer server = new ClientServer(app, "", "fotaclient-secret");
        send(new Intent("com.samsung.intent.action.LAZY_BOOT_COMPLETE"));
        // The lazy-boot work ends off the main looper, so this polls up to 50 times at 100 ms,
        // about five seconds, until an alarm appears or the log shows registration waiting for the
        // terms.
        for (int i = 0; i < 50 && shadowOf(alarms).peekNextScheduledAlarm() == null && ShadowLog.getLogs().stream()
                .noneMatch(l -> l.msg.contains("registration waits for the terms")); i++) {
            Thread.sleep(100);
        }
        // getNextScheduledAlarm, unlike the peek in the loop, consumes the alarm; here there must
        // be none.
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
        // nor does the registration service, as an earlier alarm would start it
        run(RegisterDeviceIntentService.class, new Intent());
        server.stop();
        assertTrue(server.records().isEmpty());
    }

    @Test
    public void autoUpdateOnSetsTheNextAlarmAndOffCancelsIt() {
        // The clock is read first so the stored update time can be bounded from below.
        long before = System.currentTimeMillis();
        send(new Intent("sec.fota.intent.AUTOUPDATE").putExtra("key", true));
        long time = FotaSetting.prefs(app).getLong("update_time", 0);
        // The next update is at least one day (86,400,000 ms) after the broadcast.
        assertTrue(time >= before + 86400_000L);
        assertEquals(time, shadowOf(alarms).getNextScheduledAlarm().triggerAtTime);

        send(new Intent("sec.fota.intent.AUTOUPDATE").putExtra("key", false));
        // The default of -1 tells a stored 0 from a missing key, so turning auto update off must
        // write 0, not just remove the value.
        assertEquals(0, FotaSetting.prefs(app).getLong("update_time", -1));
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
    }

    @Test
    public void answeredCampaignMakesWayForTheNext() throws Exception {
        // Two campaigns are stored under their message ids; commit writes them before the service
        // reads the preferences.
        app.getSharedPreferences("fota_campaign", 0).edit().putString("c1", "<campaign/>").putString("c2", "<campaign/>").commit();
        // Handling c1 opens CampaignActivity and schedules an alarm.
        run(CampaignIntentService.class, new Intent().putExtra("message_id", "c1"));
        assertEquals("com.samsung.android.app.fotaclient.ui.CampaignActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(shadowOf(alarms).getNextScheduledAlarm() != null);

        // The CAMPAIGN_LOADED broadcast opens the campaign screen again.
        send(new Intent("com.samsung.fota.push.intent.CAMPAIGN_LOADED"));
        assertEquals("com.samsung.android.app.fotaclient.ui.CampaignActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // After c2 is handled, neither stored campaign remains and no alarm is left.
        run(CampaignIntentService.class, new Intent().putExtra("message_id", "c2"));
        assertEquals(0, app.getSharedPreferences("fota_campaign", 0).getAll().size());
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
    }

    @Test
    public void networkLocaleAndUserTriggersReachTheMainService() {
        // A connected Wi-Fi NetworkInfo goes into the connectivity intent, as its receiver reads
        // it from EXTRA_NETWORK_INFO.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        for (Intent trigger : new Intent[] {new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, wifi), new Intent(Intent.ACTION_LOCALE_CHANGED),
                new Intent("sec.fota.action.SOFTWARE_UPDATE")}) {
            Intent main = send(trigger);
            assertEquals(ProcessFOTAMainIntentService.class.getName(), main.getComponent().getClassName());
            // Each trigger keeps its own action on the intent that starts the main service.
            assertEquals(trigger.getAction(), main.getAction());
        }
    }

    @Test
    public void lazyBootRestartsPollingAndUpdateResendsDeviceInfo() throws Exception {
        ClientServer server = new ClientServer(app, "", "fotaclient-secret");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "dev3");
        // Marking the device registered is what makes lazy boot schedule polling.
        DevicePref.instance.setDeviceRegistered(app);
        send(new Intent("com.samsung.intent.action.LAZY_BOOT_COMPLETE"));
        // Same bounded wait as above, here only for the alarm.
        for (int i = 0; i < 50 && shadowOf(alarms).peekNextScheduledAlarm() == null; i++) {
            Thread.sleep(100);
        }
        // The alarm's PendingIntent, read through its shadow, targets PollingIntentService.
        assertEquals(PollingIntentService.class.getName(), shadowOf(shadowOf(alarms).getNextScheduledAlarm()
                .operation).getSavedIntent().getComponent().getClassName());

        // An Update.type of 0 sends the device info again; the server records that request as a
        // "registration" line for dev3.
        run(UpdateDeviceIntentService.class, new Intent().putExtra("Update.type", 0));
        server.stop();
        assertTrue(server.records().get(0).startsWith("registration dev3 "));
    }
}
