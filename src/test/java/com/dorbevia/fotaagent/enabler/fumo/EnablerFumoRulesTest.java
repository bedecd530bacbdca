/*
 * Robolectric tests of the update enabler's rules for one task, T1. They cover how stored URLs and
 * install parameters read back, how the wifi-only flags are read, how much free space a download
 * needs and where it goes, how a copied delta is checked, and how postpones set their alarms.
 * setUp writes fresh action, FUMO and postpone rows for the task, and each test reaches them
 * through adapters keyed by the task id.
 */
package com.dorbevia.fotaagent.enabler.fumo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

import com.dorbevia.fotaagent.enabler.adapter.IDMAdapterActionInfo;
import com.dorbevia.fotaagent.enabler.database.dao.ActionInfoDao;
import com.dorbevia.fotaagent.enabler.database.dao.FumoInfoDao;
import com.dorbevia.fotaagent.enabler.database.dao.PostponeInfoDao;
import com.dorbevia.fotaagent.enabler.fumo.exception.IDMFumoExceptionInsufficientMemoryToDownload;
import com.dorbevia.fotaagent.enabler.fumo.postpone.IDMFumoPostPoneInfo;
import com.dorbevia.fotaagent.enabler.fumo.postpone.IDMFumoPostPoneInfoAdp;
import com.dorbevia.fotaagent.enabler.fumo.postpone.PostponeType;
import com.dorbevia.fotaagent.enabler.ui.copyprogress.CopyProgressActivity;
import com.dorbevia.fotaagent.tool.feature.IDMToolFeatureManager;
import com.dorbevia.service.actioninfo.IDMActionInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class EnablerFumoRulesTest {
    private static final String TASK = "T1";
    /**
     * Sizes are in bytes; MB is 1,048,576.
     */
    private static final long MB = 1024L * 1024;
    /**
     * The folder that the space check may create on the data partition.
     */
    private final File dataFota = new File(Environment.getDataDirectory(), "fota");

    @Before
    public void setUp() {
        IDMActionInfo info = new IDMActionInfo();
        info.idmSetSessionId(TASK);
        // replaceEntity overwrites any row left for the task, so state from an earlier test does
        // not carry over.
        new ActionInfoDao().replaceEntity(info);
        new FumoInfoDao().replaceEntity(new IDMFumoInfo(TASK));
        new PostponeInfoDao().replaceEntity(new IDMFumoPostPoneInfo(TASK));
    }

    @Test
    public void urlsAreStoredEncryptedAndReadBackPlain() {
        IDMFumoInfoAdp adp = new IDMFumoInfoAdp(TASK);
        adp.idmSetObjectUrl("http://host/pkg");
        adp.idmSetInstallNotifyURI("http://host/notify");
        String stored = new FumoInfoDao().getString(TASK, "objecturl");
        // The stored URL has to differ from the plain one and must not contain the host, while the
        // adapter still returns it in plain form.
        assertNotEquals("http://host/pkg", stored);
        assertTrue(!stored.contains("host"));
        assertEquals("http://host/pkg", adp.idmGetObjectUrl());
        assertEquals("http://host/notify", adp.idmGetInstallNotifyURI());
        // the offset is a size: a long survives
        adp.idmSetInstallParameters("offset=5000000000;MD5=ab12");
        // 5,000,000,000 is larger than the int maximum of 2,147,483,647, so the offset only comes
        // back whole as a long.
        assertEquals(5000000000L, adp.idmGetFumoOffset());
        assertEquals("ab12", adp.idmGetFirmwareHashData());
        // An unknown task updates zero rows and reads as null instead of throwing.
        assertEquals(0, new FumoInfoDao().update("no-such-task", "objecturl", "x"));
        assertNull(new FumoInfoDao().getEntity("no-such-task"));
    }

    @Test
    public void wifiOnlyFlagsAreReadWithNoAdminMock() {
        Application app = RuntimeEnvironment.getApplication();
        // Without the telephony feature the device counts as wifi-only. The bearer setting of 1 is
        // what the second check reads.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, false);
        Settings.System.putInt(app.getContentResolver(), "fota_bearer_status", 1);
        assertTrue(IDMToolFeatureManager.getInstance().idmIsWifiOnlyByDevice());
        assertTrue(IDMToolFeatureManager.getInstance().idmIsWifiOnlyByBearer());
    }

    @Test
    public void requiredDataMarginTakesTheLargerOfDeltaAndMargin() {
        IDMFumoInfoAdp adp = new IDMFumoInfoAdp(TASK);
        adp.idmSetInstallParameters("dataMargin=100");
        IDMFumoMemoryHandler handler = new IDMFumoMemoryHandler();
        adp.idmSetObjectSize(300 * MB);
        // The parameters give a 100 MB margin. With the true argument, a 300 MB object needs its
        // own 300 MB, which is the larger of the two.
        assertEquals(300 * MB, handler.idmGetRequiredDataMargin(TASK, true));
        // install with the delta on data: it already fills part of the margin
        new IDMAdapterActionInfo(TASK).idmSetDeltaIndex(1);
        adp.idmSetObjectSize(30 * MB);
        // With the delta index at 1, a 30 MB delta already counts toward the 100 MB margin,
        // leaving 70 MB.
        assertEquals(70 * MB, handler.idmGetRequiredDataMargin(TASK, false));
        new IDMAdapterActionInfo(TASK).idmSetDeltaIndex(0);
        // At index 0 nothing counts toward the margin, so the full 100 MB is needed.
        assertEquals(100 * MB, handler.idmGetRequiredDataMargin(TASK, false));
    }

    @Test
    public void downloadGoesToDataWhenCacheIsShortAndFailsWhenDataIsToo() throws Exception {
        IDMFumoInfoAdp adp = new IDMFumoInfoAdp(TASK);
        adp.idmSetObjectSize(40 * MB);
        // cache: 40 MB delta + 30 MB margin do not fit in 50 MB; data: 60 MB is more than 50 MB margin
        ShadowStatFs.registerStats(Environment.getDataDirectory().getPath(), 60 * 256, 60 * 256, 60 * 256);
        ShadowStatFs.registerStats("/cache", 50 * 256, 50 * 256, 50 * 256);
        // The folder is removed afterwards only if this test created it.
        boolean made = !dataFota.exists();
        try {
            new IDMFumoMemoryHandler().idmCheckMemoryIsSufficient(TASK, 1);
        } finally {
            if (made) {
                dataFota.delete();
            }
        }
        // Index 1 records that the delta now goes to the data partition.
        assertEquals(1, new IDMAdapterActionInfo(TASK).idmGetDeltaIndex());
        ShadowStatFs.registerStats(Environment.getDataDirectory().getPath(), 45 * 256, 45 * 256, 45 * 256);
        try {
            new IDMFumoMemoryHandler().idmCheckMemoryIsSufficient(TASK, 1);
            // This AssertionError is not caught by the catch below, so reaching it fails the test.
            throw new AssertionError("45 MB of data is short of the 50 MB margin");
        } catch (IDMFumoExceptionInsufficientMemoryToDownload expected) {
            // the download cannot start
        }
    }

    @Test
    public void copiedDeltaOfTheRightSizeWaitsForTheInstall() throws Exception {
        File copied = File.createTempFile("delta", ".zip");
        try {
            // 1,234 zero bytes, matching the object size that is set next.
            java.nio.file.Files.write(copied.toPath(), new byte[1234]);
            IDMAdapterActionInfo action = new IDMAdapterActionInfo(TASK);
            action.idmSetDownloadPath(copied.getPath());
            new IDMFumoInfoAdp(TASK).idmSetObjectSize(1234);
            // The activity is launched with the task id as its intent action. It must be finishing
            // once the status has moved to 50.
            Activity copyProgress = Robolectric.buildActivity(CopyProgressActivity.class, new Intent(TASK)).setup().get();
            new IDMFumoExecuteHandler(TASK).verifyAndExecute(35, 1);
            assertEquals(50, action.idmGetFumoStatus());
            assertTrue(copyProgress.isFinishing());
            new IDMFumoInfoAdp(TASK).idmSetObjectSize(99);
            // A size of 99 no longer matches the 1,234-byte file, so this second run takes the
            // failure path.
            new IDMFumoExecuteHandler(TASK).verifyAndExecute(35, 1);
            // a bad delta goes; the failure is reported (no server here) and the task ends
            assertTrue(!copied.exists());
            // The task row is removed off the calling thread, so the test polls for up to 100 × 50
            // ms, which is five seconds.
            for (int i = 0; i < 100 && new ActionInfoDao().exists(TASK); i++) {
                Thread.sleep(50);
            }
            assertTrue(!new ActionInfoDao().exists(TASK));
        } finally {
            copied.delete();
        }
    }

    @Test
    public void restartAt220SetsTheOvernightAlarmAgain() throws Exception {
        new IDMAdapterActionInfo(TASK).idmSetFumoStatus(220);
        IDMFumoPostPoneInfoAdp adp = new IDMFumoPostPoneInfoAdp(TASK);
        adp.idmSetPostponeType(PostponeType.OVERNIGHT);
        // An overnight postpone that ends an hour from now, with the device marked registered in
        // fota_setting.
        adp.idmSetEndTime(System.currentTimeMillis() + 60 * 60 * 1000);
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("fota_setting", 0).edit().putBoolean("registered", true).commit();
        app.sendBroadcast(new Intent("com.samsung.intent.action.LAZY_BOOT_COMPLETE").setPackage(app.getPackageName()));
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        // After the broadcast, the loop idles the main looper for up to about five seconds until
        // an alarm is due at exactly the stored end time.
        for (int i = 0; i < 100 && alarms.getScheduledAlarms().stream().noneMatch(a -> a.getTriggerAtMs() == adp.idmGetEndTime()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(alarms.getScheduledAlarms().stream().anyMatch(a -> a.getTriggerAtMs() == adp.idmGetEndTime()));
        // Cancelling removes the alarm and the postpone state this test set up.
        PostponeType.cancel(TASK);
    }

    @Test
    public void postponeTypesKeepTheirStatusAndAlarm() {
        // Every type maps to its status and back again; an unknown status such as 99 maps to NONE.
        for (PostponeType type : PostponeType.values()) {
            assertEquals(type, PostponeType.valueOf(type.getStatus()));
        }
        assertEquals(PostponeType.NONE, PostponeType.valueOf(99));

        IDMFumoInstallHandler handler = new IDMFumoInstallHandler(RuntimeEnvironment.getApplication(), TASK);
        // now is read before the call so the expected overnight end can be computed from the same
        // moment.
        long now = System.currentTimeMillis();
        handler.postponeOvernightOrOneDayLater();
        IDMFumoPostPoneInfoAdp adp = new IDMFumoPostPoneInfoAdp(TASK);
        assertEquals(PostponeType.OVERNIGHT, adp.idmGetPostponeType());
        assertEquals(IDMFumoInstallHandler.nextOvernight(now), adp.idmGetEndTime());
        assertTrue(adp.idmGetAutoInstall());
        // The first postpone also turns on auto install, sets status 220 and arms the next alarm
        // at the end time.
        assertEquals(220, new IDMAdapterActionInfo(TASK).idmGetFumoStatus());
        AlarmManager alarms = RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class);
        assertEquals(adp.idmGetEndTime(), shadowOf(alarms).getNextScheduledAlarm().getTriggerAtMs());

        // put off again when it was due: a day later
        adp.idmSetInstallPostPoneCount(1);
        handler.postponeOvernightOrOneDayLater();
        assertEquals(PostponeType.ONE_DAY_LATER, adp.idmGetPostponeType());
        // 23 hours is 82,800,000 ms; only this lower bound is checked, not the exact end.
        assertTrue(adp.idmGetEndTime() - System.currentTimeMillis() > 23L * 60 * 60 * 1000);

        PostponeType.cancel(TASK);
        assertEquals(PostponeType.NONE, adp.idmGetPostponeType());
        // After cancel the type is NONE and no alarm is left.
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
    }
}
