/*
 * Sends each broadcast the DM client's receivers handle through the real Application, with the
 * package set so manifest receivers get it, and idles the main looper so onReceive has run before
 * the checks. Receivers write their effects into DmSessionState, XDB and XDMService statics and
 * start XDMService or activities that the application shadow records. Those statics outlive a
 * test, so setUp and tearDown reinitialise the session state, reset the database and clear the
 * service flags and stored check values. Many cases depend on whether the engine is initialised:
 * before init a request is kept as a pending event, after init it is acted on.
 */
package com.samsung.android.app.syncmldm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.samsung.android.app.syncmldm.db.file.XDB;
import com.samsung.android.app.syncmldm.db.file.XDBPostPoneInfo;
import com.samsung.android.app.syncmldm.db.file.XDBProfileInfo;
import com.samsung.android.app.syncmldm.ui.ActivityMessenger;
import com.samsung.android.app.syncmldm.ui.XUIInstallConfirmActivity;
import com.samsung.android.app.syncmldm.ui.XUIMainActivity;
import com.wssyncmldm.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import unnamed.DeviceFeatures;
import unnamed.DmSessionState;
import unnamed.DownloadProgressStore;

/** The DM client's receivers, each sent its broadcast as the system would. */
@RunWith(RobolectricTestRunner.class)
public class DmCoreReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Each test starts from a fresh, uninitialised session, so requests are held as pending
        // events unless the test sets engineInitialized.
        DmSessionState.init();
    }

    @After
    public void tearDown() {
        // XDB and the XDMService values are static or stored, so they are cleared here or the next
        // test would see them.
        XDB.resetDatabase();
        DmSessionState.init();
        XDMService.serviceRunning = false;
        XDMService.setOmcInstallCheckValue(app, 0);
        XDMService.setRootingValue(app, 0);
    }

    private void send(Intent intent) {
        // The package is set so the implicit broadcast reaches this app's manifest receivers.
        app.sendBroadcast(intent.setPackage(app.getPackageName()));
        // Broadcasts are delivered on the main looper; idling it runs onReceive before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String nextService() {
        Intent i = shadowOf(app).getNextStartedService();
        // Returns null when no service was started, so a test can tell that case apart.
        return i == null ? null : i.getComponent().getClassName();
    }

    @Test
    public void sessionRequestsBeforeInitKeepTheirEvent() {
        send(new Intent("sec.fota.polling.intent.RECEIVE"));
        // Polling before init is kept as pending event 4 and still starts XDMService.
        assertEquals(4, DmSessionState.getPendingEvent());
        assertEquals(XDMService.class.getName(), nextService());
        // Each row pairs a registration mode with the pending event it must leave: mode 0 gives 4,
        // 1 gives 7, 2 gives 8. The same NFC_MODE is sent every time so the receiver's saved NFC
        // value can be checked after the loop.
        int[][] modes = {{0, 4}, {1, 7}, {2, 8}};
        for (int[] m : modes) {
            send(new Intent("sec.fota.terms.intent.REGISTRATION").putExtra("mode", m[0]).putExtra("NFC_MODE", 1));
            assertEquals(m[1], DmSessionState.getPendingEvent());
        }
        assertTrue(DMSecBroadcastReceiver.isSavedNfcMode());
        assertEquals(1, DMSecBroadcastReceiver.getSavedNfcValue());
    }

    @Test
    public void pullWithoutNetworkSaysSo() {
        // No active network makes the pull fail at once with the network failure toast and no
        // pending event (0).
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        send(new Intent("sec.fota.pull.intent.RECEIVE"));
        assertEquals(app.getString(R.string.STR_NETWORK_FAIL), ShadowToast.getTextOfLatestToast());
        assertEquals(0, DmSessionState.getPendingEvent());
    }

    @Test
    public void dmProfileBeforeInitIsKeptThenSavedOnReplay() {
        XDB.setFumoStatus(50);
        send(new Intent("android.intent.action.OMACP_DM_SET").putExtra("ProfileName", "Operator")
                .putExtra("ServerUrl", "https://dm.example:8443/dm").putExtra("ServerId", "srv")
                .putExtra("ServerAuthType", "DIGEST").putExtra("ClientAuthType", "HMAC"));
        // Before init the profile is not written: event 3 is pending and slot 0 still has no
        // ServerID.
        assertEquals(3, DmSessionState.getPendingEvent());
        assertNull(((XDBProfileInfo[]) XDB.read(2))[0].ServerID);

        DmSessionState.engineInitialized = true;
        // Marking the engine initialised and passing null replays the kept intent instead of a new
        // one.
        DMSecBroadcastReceiver.processDmSetIntent(null);
        int index = XDB.getProfileIndex("srv");
        XDBProfileInfo p = ((XDBProfileInfo[]) XDB.read(2))[index];
        // The kept ServerUrl is split into host, port 8443 and scheme https; DIGEST becomes server
        // auth type 1 and HMAC client auth type 2, and the profile name and active index are
        // stored at the server id's slot.
        assertEquals("dm.example", p.ServerIP);
        assertEquals(8443, p.ServerPort);
        assertEquals("https", p.Protocol);
        assertEquals(1, p.nServerAuthType);
        assertEquals(2, p.AuthType);
        assertEquals("Operator", XDB.dmInfo.tProfileList.ProfileName[index]);
        assertEquals(index, XDB.dmInfo.tProfileList.Profileindex);
    }

    /** A profile set while the engine is up: stored at once, HMAC kept, its session not held in the receiver. */
    @Test
    public void dmProfileWhileInitializedIsSavedAndItsSessionFollows() throws InterruptedException {
        DmSessionState.engineInitialized = true;
        // Timing the send checks that onReceive returns within five seconds, so the session does
        // not run inside the receiver.
        long start = System.currentTimeMillis();
        send(new Intent("android.intent.action.OMACP_DM_SET").putExtra("ServerUrl", "http://127.0.0.1:1/dm")
                .putExtra("ServerId", "srv").putExtra("ServerAuthType", "DIGEST,HMAC"));
        assertTrue(System.currentTimeMillis() - start < 5000);
        // With the engine up the profile is stored at once, and DIGEST,HMAC keeps HMAC as server
        // auth type 2.
        assertEquals(2, ((XDBProfileInfo[]) XDB.read(2))[XDB.getProfileIndex("srv")].nServerAuthType);
        // the session follows and finds no server there: the connect failure
        String failed = null;
        // Polls up to 150 times at 100 ms, about 15 seconds, for the session's started activity;
        // port 1 on the local host has no listener, so the session ends on an activity with action
        // 130. failed keeps the last action seen, so a later empty poll does not clear it.
        for (int i = 0; i < 150 && !"130".equals(failed); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            failed = next == null ? failed : next.getAction();
        }
        assertEquals("130", failed);
    }

    @Test
    public void adminSettingAndSecretCodeOpenTheMainScreen() {
        // ADMIN_SETTING starts XDMService and opens XUIMainActivity with action 0.
        send(new Intent("android.intent.action.ADMIN_SETTING"));
        assertEquals(XDMService.class.getName(), nextService());
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(XUIMainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("0", main.getAction());

        // Robolectric's manifest receivers drop their <data>, so the code goes to the receiver the filter resolves.
        Intent code = new Intent("android.provider.Telephony.SECRET_CODE", Uri.parse("android_secret_code://8736364"));
        boolean resolved = false;
        // The package manager lookup proves the manifest filter maps the secret code to
        // XDMHiddenReceiver; the broadcasts below are then sent to that class directly.
        for (ResolveInfo r : app.getPackageManager().queryBroadcastReceivers(code.setPackage(app.getPackageName()), 0)) {
            resolved |= r.activityInfo.name.equals(XDMHiddenReceiver.class.getName());
        }
        assertTrue(resolved);
        // Another code sent to the same receiver sets nothing and opens no activity; the resolved
        // code sets the FOTA start flag, starts the service and opens a main-action activity.
        send(new Intent(code).setData(Uri.parse("android_secret_code://1234")).setClass(app, XDMHiddenReceiver.class));
        assertEquals(0, XDB.isFotaStartSet());
        assertNull(shadowOf(app).getNextStartedActivity());
        send(code.setClass(app, XDMHiddenReceiver.class));
        assertEquals(1, XDB.isFotaStartSet());
        assertEquals(XDMService.class.getName(), nextService());
        assertEquals(Intent.ACTION_MAIN, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void pushConfirmAndWapPush() {
        // PUSH_CONFIRM sets the start flag to 1 and starts the service; the WAP push carrying a
        // message URI then moves the session to state 2.
        send(new Intent("android.intent.action.PUSH_CONFIRM"));
        assertEquals(1, XDB.isFotaStartSet());
        assertEquals(XDMService.class.getName(), nextService());

        send(new Intent("com.samsung.provider.Telephony.WAP_PUSH_DM_RECEIVED").putExtra("dm_message", Uri.parse("content://mms/1")));
        assertEquals(2, DmSessionState.getState());

        // The CSC update-done broadcast only sets DeviceFeatures.cscUpdateDone.
        send(new Intent("android.intent.action.CSC_FOTA_UPDATE_DONE"));
        assertTrue(DeviceFeatures.cscUpdateDone);
    }

    @Test
    public void localeChangeRepostsTheNotifications() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        ActivityMessenger.sendMessage(1); // what earlier tests posted
        ActivityMessenger.sendMessage(5);
        // After cancelAll nothing is shown, so the single notification after the locale change is
        // one the receiver posted again; message 6 then leaves none.
        nm.cancelAll();
        send(new Intent(Intent.ACTION_LOCALE_CHANGED));
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        ActivityMessenger.sendMessage(6);
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
    }

    @Test
    public void executeUpdateInReadyStateResetsTheDownload() {
        // Status 50 with progress state 3 is the ready case; EXECUTE_UPDATE resets the progress
        // state to 0.
        XDB.setFumoStatus(50);
        DownloadProgressStore.info(3);
        send(new Intent("com.xdm.intent.EXECUTE_UPDATE"));
        assertEquals(0, DownloadProgressStore.getCurrentState());
    }

    /**
     * Writes a postpone record with the given mode and end time and a Wi-Fi postpone count of 8,
     * then sends the POSTPONED alarm explicitly to XDMAlarmReceiver.
     */
    private void postpone(int mode, long end) {
        XDBPostPoneInfo info = XDB.getPostponeInfo();
        info.nPostPoneDownload = mode;
        info.tEndTime = end;
        info.nWifiPostPoneCount = 8;
        XDB.savePostponeInfo(info);
        send(new Intent(app, XDMAlarmReceiver.class).setAction("com.samsung.fotaagent.intent.POSTPONED"));
    }

    @Test
    public void postponeAlarmActsByMode() {
        // While readyToInit is false the alarm changes nothing, so mode 9 stays.
        DmSessionState.readyToInit = false;
        postpone(9, 1);
        assertEquals("before init nothing happens", 9, XDB.getPostponeMode());

        DmSessionState.readyToInit = true;
        // During a call mode 2 becomes waiting state 1 and the mode is cleared; the call state is
        // set back to idle so later cases are not held.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        postpone(2, 1);
        assertEquals(1, XDB.getWaitingState());
        assertEquals(0, XDB.getPostponeMode());
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_IDLE);

        // Mode 7 clears a download state of 200 and the Wi-Fi wait mode.
        XDB.setDownloadState(200);
        XDMService.setWaitWifiConnectMode(1);
        postpone(7, 1);
        assertEquals(0, XDB.getDownloadState());
        assertEquals(0, XDMService.getWaitWifiConnectMode());

        // An end time one hour ahead keeps mode 4 and schedules the next alarm exactly at that end
        // time.
        long ahead = System.currentTimeMillis() + 3600000L;
        postpone(4, ahead);
        assertEquals(4, XDB.getPostponeMode());
        assertEquals(ahead, shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void dailyAlarmStoresTheNextTimeAndInstallsWhenReady() {
        DmSessionState.engineInitialized = true;
        // The stored daily time is a day old, so the alarm stores a new one within the next 24
        // hours; with status 50 and postpone mode 3 the ready install path clears the postpone
        // mode.
        long yesterday = System.currentTimeMillis() - 86400000L;
        XDB.setDailyUpdateTime(yesterday);
        XDB.setFumoStatus(50);
        XDB.setPostponeMode(3);
        send(new Intent(app, XDMAlarmReceiver.class).setAction("com.samsung.fotaagent.intent.DAILY_UPDATE"));
        long next = XDB.getDailyUpdateTime();
        assertTrue(next > System.currentTimeMillis() && next <= System.currentTimeMillis() + 86400000L);
        assertEquals(0, XDB.getPostponeMode());
    }

    @Test
    public void omcInstallResultSendsOnceAndWaitPollsAgain() {
        XDB.setFumoStatus(50);
        // With check value 1, result 0 clears the value to 0 so the result is not sent again; the
        // wait broadcast leaves polling event 4 pending.
        XDMService.setOmcInstallCheckValue(app, 1);
        send(new Intent("com.samsung.intent.action.FW_OMCINSTALL_RESULT").putExtra("RESULT", 0));
        assertEquals(0, XDMService.getOmcInstallCheckValue(app));

        send(new Intent("com.samsung.intent.action.FW_OMCINSTALL_WAIT"));
        assertEquals(4, DmSessionState.getPendingEvent());
    }

    @Test
    public void serviceReceiversAct() {
        // XDMService is created first because the receivers exercised below act through it.
        Robolectric.buildService(XDMService.class).create();
        // A connected Wi-Fi network is set before the connectivity broadcast, so the receiver sees
        // it and marks the session connected.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        DmSessionState.networkConnected = false;
        send(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        assertTrue(DmSessionState.networkConnected);

        // Status 1 stores rooting value 1 and shows the modified device notice.
        send(new Intent("com.sec.intent.action.SYSSCOPESTATUS").putExtra("status", 1));
        assertEquals(1, XDMService.getRootingValue(app));
        assertEquals(app.getString(R.string.STR_MODIFIED_DEVICE_NOTICE), ShadowToast.getTextOfLatestToast());

        // A waiting state of 1 is released when the phone goes idle, which clears it and opens the
        // install confirm screen.
        XDB.setWaitingState(1);
        send(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
        assertEquals(0, XDB.getWaitingState());
        assertEquals(XUIInstallConfirmActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
