/*
 * Runs one pass of PollingIntentService's onHandleIntent against a local ClientServer that serves
 * a version file built from the given versions. poll starts the server, points PollingInfo at its
 * "/polling/" URL and version file, and handles one intent. tearDown stops whichever server the
 * test made, so every test must assign server. Outcomes are read from the server's records, the
 * log, the polling time in FotaSetting and the next alarm.
 */
package com.samsung.android.app.fotaclient.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;

import com.dorbevia.fotaagent.enabler.utils.DeviceUtils;
import com.samsung.android.fotaagent.ClientServer;
import com.samsung.android.fotaagent.device.db.DevicePref;
import com.samsung.android.fotaagent.device.db.FotaSetting;
import com.samsung.android.fotaagent.device.polling.data.PollingInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** PollingIntentService runs the agent's polling machine against the stand-in UpdateServer. */
@RunWith(RobolectricTestRunner.class)
public class ClientPollingTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AlarmManager alarms = app.getSystemService(AlarmManager.class);
    private ClientServer server;

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    private void poll(String versions) throws Exception {
        server = new ClientServer(app, versions, "fotaclient-secret");
        PollingInfo.get().setUrl(server.url + "/polling/");
        PollingInfo.get().setTarget(app, server.versionFileName());
        Robolectric.buildService(PollingIntentService.class).create().get().onHandleIntent(new Intent());
    }

    private boolean deviceInitStarted() {
        // The log line naming SCHEDULE_TYPE_DEVICEINIT shows the DM check was started.
        return ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("SCHEDULE_TYPE_DEVICEINIT"));
    }

    @Test
    public void newerVersionStartsTheDmCheckAndNextPolling() throws Exception {
        // The device is marked registered; the last test shows an unregistered device does not
        // poll.
        DevicePref.instance.setDeviceRegistered(app);
        long before = System.currentTimeMillis();
        // The file lists the current firmware version and "NEWER", which differs from it, so the
        // pass must start the check.
        poll("<version>" + DeviceUtils.readFirmwareVersion() + "</version><version>NEWER</version>");
        assertEquals("polling " + server.versionFileName(), server.records().get(0));
        assertTrue(deviceInitStarted());
        // the file's 6-hour cycle sets the next polling
        long next = FotaSetting.instance.getPollingTime(app);
        // The next polling lies in the hour after six hours (21,600,000 to 25,200,000 ms) from the
        // start.
        assertTrue(next >= before + 6 * 3600_000L && next < before + 7 * 3600_000L);
        assertEquals(next, shadowOf(alarms).getNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void sameVersionStartsNoCheck() throws Exception {
        DevicePref.instance.setDeviceRegistered(app);
        // With only the current version listed there is a single request and no device-init check.
        poll("<version>" + DeviceUtils.readFirmwareVersion() + "</version>");
        assertEquals(1, server.records().size());
        assertFalse(deviceInitStarted());
    }

    @Test
    public void unreachableServerPollsAgainAnHourLater() throws Exception {
        DevicePref.instance.setDeviceRegistered(app);
        server = new ClientServer(app, "", "fotaclient-secret");
        // The server is stopped before polling so the request fails while the URL stays well
        // formed.
        server.stop();
        PollingInfo.get().setUrl(server.url + "/polling/");
        PollingInfo.get().setTarget(app, server.versionFileName());
        long before = System.currentTimeMillis();
        Robolectric.buildService(PollingIntentService.class).create().get().onHandleIntent(new Intent());
        long next = shadowOf(alarms).getNextScheduledAlarm().triggerAtTime;
        // After the failure, polling is set for one hour later, with up to 60 s allowed for the
        // run itself.
        assertTrue(next >= before + 3600_000L && next < before + 3660_000L);
        assertEquals(next, FotaSetting.instance.getPollingTime(app));
    }

    @Test
    public void unregisteredDeviceDoesNotPoll() throws Exception {
        // A nonzero polling time is stored first so that clearing it to 0 is observable.
        FotaSetting.instance.setPollingTime(app, 123L);
        poll("<version>NEWER</version>");
        assertTrue(server.records().isEmpty());
        assertEquals(0, FotaSetting.instance.getPollingTime(app));
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
    }
}
