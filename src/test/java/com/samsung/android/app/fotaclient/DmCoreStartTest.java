/*
 * Checks how FotaApplication.onCreate decides whether to start XDMService from the "XDB"
 * preferences: the FotaStart flag and one status key per boot. boot drains earlier service starts,
 * resets the XDB database, stores the flag and one status, runs onCreate again and returns the
 * service it started, or null. tearDown resets XDB and XDMService.serviceRunning, both static, so
 * their state does not leak into the next test.
 */
package com.samsung.android.app.fotaclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Process;

import com.samsung.android.app.syncmldm.XDMService;
import com.samsung.android.app.syncmldm.db.file.XDB;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

/** The start: the application decides from the FOTA-start flag and the statuses whether the DM service runs. */
@RunWith(RobolectricTestRunner.class)
public class DmCoreStartTest {
    private final FotaApplication app = (FotaApplication) RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        XDB.resetDatabase();
        XDMService.serviceRunning = false;
    }

    /** Boots again with these stored values and returns the service it started, or null. */
    private Intent boot(int flag, String key, int value) {
        // Each call consumes one recorded start, so the empty loop ends when none is left and a
        // start from an earlier boot can't be taken for this one.
        while (shadowOf(app).getNextStartedService() != null) {
            // drops the starts of earlier boots
        }
        // The database is reset before the preferences are written so onCreate reads the new
        // values.
        XDB.resetDatabase();
        app.getSharedPreferences("XDB", 0).edit().putInt("FotaStart", flag).putInt(key, value).commit();
        app.onCreate();
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void flagAndStatusStartTheServiceWhichRegistersItsReceivers() {
        Intent started = boot(1, "FumoStatus", 50);
        assertEquals(XDMService.class.getName(), started.getComponent().getClassName());
        // The service is started with flags 0 and start id 1, which runs onStartCommand and sets
        // serviceRunning.
        Robolectric.buildService(XDMService.class, started).create().startCommand(0, 1);
        assertTrue(XDMService.serviceRunning);
        // The started service registers receivers for connectivity changes and the status action.
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent("android.net.conn.CONNECTIVITY_CHANGE")));
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent("com.sec.intent.action.SYSSCOPESTATUS")));
    }

    @Test
    public void withFlagSetAnyOfTheFourStatusesStartsTheService() {
        // With the flag set, a FumoStatus of 0 starts nothing, while a value of 3 for any other
        // key below does.
        assertNull(boot(1, "FumoStatus", 0));
        for (String key : new String[] {"PostponeStatus", "NotiStatus", "InitType"}) {
            // The key is the assertion message, so a failure names the status that did not start
            // the service.
            assertEquals(key, XDMService.class.getName(), boot(1, key, 3).getComponent().getClassName());
        }
    }

    @Test
    public void withoutFlagAStatusIsResetAndTheServiceStillStarts() {
        assertNull(boot(0, "PostponeStatus", 3));
        // Without the flag, PostponeStatus 3 starts nothing but FumoStatus 50 does, and FumoStatus
        // is then stored as 0.
        assertEquals(XDMService.class.getName(), boot(0, "FumoStatus", 50).getComponent().getClassName());
        assertEquals(0, XDB.getFumoStatus());
    }

    @Test
    public void aNonOwnerUserDisablesTheApp() {
        int uid = Process.myUid();
        // Android uids are user id times 100000 plus app id, so this is app 10001 under user 10
        // rather than the owner user 0.
        ShadowProcess.setUid(10 * 100000 + 10001);
        try {
            assertNull(boot(1, "FumoStatus", 50));
            assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    app.getPackageManager().getApplicationEnabledSetting(app.getPackageName()));
        } finally {
            // The finally block restores the uid and the enabled setting so later tests see an
            // enabled app.
            ShadowProcess.setUid(uid);
            app.getPackageManager().setApplicationEnabledSetting(app.getPackageName(),
                    PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, 0);
        }
    }
}
