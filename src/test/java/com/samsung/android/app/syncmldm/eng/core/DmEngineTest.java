/*
 * Runs the DM engine end to end against a DmServer on a local port: broadcasts or engine messages
 * start a session, the engine works off the main thread and posts screens and state changes back,
 * and the tests check XDB's fumo status, the delta file, the recovery command and what the server
 * recorded. settle() idles the main looper until CoreCommand.isBusy() stays false, so assertions
 * run only once the engine queue drains. started() collects started activities in start order and
 * skips unrelated screens. The engine writes fixed device folders, so the test records which
 * existed at construction and removes only those it created, with the server, package and
 * database, in tearDown.
 */
package com.samsung.android.app.syncmldm.eng.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.app.admin.SystemUpdatePolicy;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.PowerManager;
import android.widget.TextView;

import com.samsung.android.app.syncmldm.XDMService;
import com.samsung.android.app.syncmldm.db.file.XDB;
import com.samsung.android.app.syncmldm.db.file.XDBFumoInfo;
import com.samsung.android.app.syncmldm.db.file.XDBProfileInfo;
import com.samsung.android.app.syncmldm.ui.XUIBootstrapActivity;
import com.samsung.android.app.syncmldm.ui.XUIDialogActivity;
import com.samsung.android.app.syncmldm.ui.XUIDownloadProgressActivity;
import com.samsung.android.app.syncmldm.ui.XUIFotaBlockActivity;
import com.samsung.android.app.syncmldm.ui.XUINotificationBroadcastReceiver;
import com.samsung.android.app.syncmldm.ui.XUISImpleMessageActivity;
import com.wssyncmldm.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import stubs.servers.DmServer;

/** The DM engine against the stand-in DM server: check, download, install, result report. */
@RunWith(RobolectricTestRunner.class)
public class DmEngineTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /** device folders the engine writes; removed after the test when the test made them */
    private final File[] roots = {new File("/cache/fota"), new File("/cache/recovery"), new File("/cache"),
            new File("/efs/auto_reboot"), new File("/efs")};
    /**
     * Filled in the instance initializer, before any test body runs; JUnit makes a new instance
     * per test, so each test records its own starting state.
     */
    private final boolean[] existed = new boolean[roots.length];

    {
        for (int i = 0; i < roots.length; i++) {
            existed[i] = roots[i].exists();
        }
    }
    private DmServer server;
    private File pkg;

    @After
    public void tearDown() throws Exception {
        // settle first so no engine work is still writing files while they are deleted.
        settle();
        if (server != null) {
            server.stop();
        }
        if (pkg != null) {
            pkg.delete();
        }
        // The delta, recovery command and last install files are removed even when their folders
        // existed before.
        XDMAgent.getDeltaFile().delete();
        new File("/cache/recovery/command").delete();
        new File("/cache/recovery/last_install").delete();
        for (int i = 0; i < roots.length; i++) {
            if (!existed[i]) {
                delete(roots[i]);
            }
        }
        XDB.resetDatabase();
    }

    private static void delete(File f) {
        // listFiles gives null for a plain file or a missing path, so the recursion stops there
        // and delete handles the file itself.
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                delete(c);
            }
        }
        f.delete();
    }

    /** Runs the main looper until the engine's queue is empty. */
    private void settle() throws InterruptedException {
        // At most 1000 rounds of 10 ms, about 10 seconds; the queue must be idle on two looper
        // passes in a row because idling can post engine work that makes it busy again. If it
        // never drains the loop just ends and the test's own checks fail.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!CoreCommand.isBusy()) {
                shadowOf(Looper.getMainLooper()).idle();
                if (!CoreCommand.isBusy()) {
                    return;
                }
            }
            Thread.sleep(10);
        }
    }

    /** The stand-in server (offering a package as V2, or nothing) as the active profile's server. */
    private void serve(boolean offer) throws Exception {
        pkg = File.createTempFile("dmpkg", ".bin");
        byte[] data = new byte[150000];
        // Seed 1 gives the same 150000 bytes each run, so byte-for-byte comparisons are
        // repeatable.
        new Random(1).nextBytes(data);
        Files.write(pkg.toPath(), data);
        // Port 0 lets the server pick a free port; with offer false it serves no package.
        server = DmServer.start(0, offer ? pkg : null, "V2", "Fixes");
        profile("http://127.0.0.1:" + server.getPort() + "/dm");
    }

    private void profile(String url) {
        XDBProfileInfo p = new XDBProfileInfo();
        p.ProfileName = "test";
        p.ServerUrl = url;
        p.ServerID = "dmserver";
        p.UserName = "device";
        p.Password = "secret";
        XDB.setProfileInfo(p);
        // The profile is made active at its server id's index, so sessions contact this server.
        XDB.setActiveProfile(XDB.getProfileIndex("dmserver"));
    }

    private void pull() throws InterruptedException {
        app.sendBroadcast(new Intent("sec.fota.pull.intent.RECEIVE").setPackage(app.getPackageName()));
        settle();
    }

    /** Started activities not yet looked at, oldest first. */
    private final List<Intent> activities = new ArrayList<>();

    /** The next started activity of this class and action (earlier other ones are passed over). */
    private Intent started(Class<?> activity, String action) {
        List<Intent> latest = new ArrayList<>();
        Intent i;
        // The loop reverses the order the shadow hands out starts by inserting each at the front,
        // so the backlog stays oldest first.
        while ((i = shadowOf(app).getNextStartedActivity()) != null) {
            latest.add(0, i);
        }
        activities.addAll(latest);
        // Passed-over intents are dropped, so a later call never returns them; the null-safe
        // action compare makes a null action match only intents with no action.
        while (!activities.isEmpty()) {
            i = activities.remove(0);
            if (i.getComponent().getClassName().equals(activity.getName())
                    && java.util.Objects.equals(action, i.getAction())) {
                return i;
            }
        }
        throw new AssertionError(activity.getSimpleName() + " not started");
    }

    /** A package the server offered earlier, as the session stores it. */
    private void offered(long size, int state) {
        // Stores version V2 and a package URL on this server with the given size and status,
        // without running a check.
        XDBFumoInfo info = new XDBFumoInfo();
        info.szUpdateFWVer = "V2";
        info.szObjectDownloadUrl = "http://127.0.0.1:" + server.getPort() + "/pkg";
        XDB.setFumoInfo(info);
        XDB.setObjectSize(size);
        XDB.setFumoStatus(state);
    }

    /** A downloaded package, kept and ready to install (50). */
    private void packageReady() throws java.io.IOException {
        offered(pkg.length(), 50);
        // The folder may not exist yet; the copy puts the whole package where a finished download
        // would leave it.
        XDMAgent.getDeltaFile().getParentFile().mkdirs();
        Files.copy(pkg.toPath(), XDMAgent.getDeltaFile().toPath());
    }

    /** The user presses Download on the download confirm. */
    private void pressDownload(Intent confirm) throws InterruptedException {
        // The confirm activity is built with the given intent and the latest dialog's positive
        // button pressed; settle then lets the download run.
        Robolectric.buildActivity(com.samsung.android.app.syncmldm.ui.XUIDownloadConfirmActivity.class, confirm).setup();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    @Test
    public void pullOffersThePackageThenDownloadsAndInstallsWithAReboot() throws Exception {
        serve(true);
        pull();
        // The checking screen (100) comes first and is passed before the download confirm is
        // found.
        started(com.samsung.android.app.syncmldm.ui.XUISImpleMessageActivity.class, "100");
        Intent confirm = started(com.samsung.android.app.syncmldm.ui.XUIDownloadConfirmActivity.class, null);
        // After the check the offer is stored: status 10 with the server's version, description
        // and size.
        assertEquals(10, XDB.getFumoStatus());
        assertEquals("V2", XDB.getFumoInfo().szUpdateFWVer);
        assertEquals("Fixes", XDB.getFumoInfo().szDescription);
        assertEquals(pkg.length(), XDB.getObjectSize());

        pressDownload(confirm);
        started(com.samsung.android.app.syncmldm.ui.XUIDownloadProgressActivity.class, "201");
        assertArrayEquals(Files.readAllBytes(pkg.toPath()), Files.readAllBytes(XDMAgent.getDeltaFile().toPath()));
        assertEquals(50, XDB.getFumoStatus());
        // The only notification the server got is 900 Success, sent after the download finished.
        assertEquals(Collections.singletonList("900 Success"), server.notifies);
        started(com.samsung.android.app.syncmldm.ui.XUIInstallConfirmActivity.class, null);

        // install now, as the start-install notice sends it
        EngineCommand.sendMessage(null, 224);
        settle();
        // Installing moves status to 60 and writes a recovery command naming the delta file; the
        // reboot happens off the main thread, so the test waits up to 10 seconds for it.
        assertEquals(60, XDB.getFumoStatus());
        String command = new String(Files.readAllBytes(new File("/cache/recovery/command").toPath()));
        assertTrue(command, command.contains(XDMAgent.getDeltaFile().getAbsolutePath()));
        PowerManager pm = (PowerManager) app.getSystemService(Context.POWER_SERVICE);
        for (int i = 0; i < 100 && shadowOf(pm).getTimesRebooted() == 0; i++) {
            Thread.sleep(100);
        }
        assertEquals(Collections.singletonList("recovery"), shadowOf(pm).getRebootReasons());
    }

    @Test
    public void afterTheRebootTheResultIsReportedAndShown() throws Exception {
        serve(false);
        // Status 60 plus a last_install file is the state after an install reboot; creating
        // XDMService reads it, reports 200 to the server, shows dialog 222 and returns the status
        // to 0.
        offered(pkg.length(), 60);
        new File("/cache/recovery").mkdirs();
        Files.write(new File("/cache/recovery/last_install").toPath(), "/cache/fota/delta.bin\n1\n".getBytes());
        Robolectric.buildService(XDMService.class).create();
        settle();
        assertEquals(Collections.singletonList("200"), server.results);
        started(com.samsung.android.app.syncmldm.ui.XUIDialogActivity.class, "222");
        assertEquals(0, XDB.getFumoStatus());
        // the result notification's tap shows the result again
        app.sendBroadcast(new Intent("com.samsung.fotaagent.intent.DM_NOTIFICATION").putExtra("notiid", 35)
                .setClass(app, XUINotificationBroadcastReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        started(XUIDialogActivity.class, "222");
    }

    @Test
    public void alarmInstallInANewStartRebootsIntoTheKeptPackage() throws Exception {
        serve(false);
        packageReady();
        // the daily alarm in the process it starts: the install screen, then its install (as the start-install notice
        // sends it) before the DM service's start in that process
        app.sendBroadcast(new Intent(app, com.samsung.android.app.syncmldm.XDMAlarmReceiver.class)
                .setAction("com.samsung.fotaagent.intent.DAILY_UPDATE"));
        settle();
        started(com.samsung.android.app.syncmldm.ui.XUIFotaAutoInstallActivity.class, null);
        EngineCommand.sendMessage(null, 224);
        settle();
        Robolectric.buildService(XDMService.class).create();
        settle();
        // The status is 60 and the server got no result, since the reboot has not happened; the
        // kept package is used as it is, at full length.
        assertEquals(60, XDB.getFumoStatus());
        assertTrue(server.results.isEmpty());
        String command = new String(Files.readAllBytes(new File("/cache/recovery/command").toPath()));
        assertTrue(command, command.contains(XDMAgent.getDeltaFile().getAbsolutePath()));
        assertEquals(pkg.length(), XDMAgent.getDeltaFile().length());
    }

    @Test
    public void pullWithNothingOfferedShowsNoUpdate() throws Exception {
        serve(false);
        pull();
        // With nothing offered the session ends on screen 172 and the status stays 0.
        started(com.samsung.android.app.syncmldm.ui.XUISImpleMessageActivity.class, "172");
        assertEquals(0, XDB.getFumoStatus());
    }

    @Test
    public void installNowWithNothingReadyTellsTheUser() throws Exception {
        // With no package ready, install now shows 172 instead of installing.
        EngineCommand.sendMessage(null, 224);
        settle();
        started(com.samsung.android.app.syncmldm.ui.XUISImpleMessageActivity.class, "172");
        assertEquals(0, XDB.getFumoStatus());
    }

    @Test
    public void checkWithAPackageReadyKeepsItAndAsksToInstall() throws Exception {
        serve(true);
        packageReady();
        // the polling check; the receiver starts the service, the system creates it
        app.sendBroadcast(new Intent("sec.fota.polling.intent.RECEIVE").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        // Built from the started intent so the service gets what the receiver sent.
        Robolectric.buildService(XDMService.class, shadowOf(app).getNextStartedService()).create();
        settle();
        started(com.samsung.android.app.syncmldm.ui.XUIInstallConfirmActivity.class, null);
        // The stored package is kept: status 50, the delta still full length and the install
        // confirm shown instead of a new download.
        assertEquals(50, XDB.getFumoStatus());
        assertEquals(pkg.length(), XDMAgent.getDeltaFile().length());
    }

    @Test
    public void failedDownloadResumesWhenTheNetworkComesBack() throws Exception {
        serve(true);
        offered(pkg.length(), 10);
        // The server is stopped after the offer is stored, so pressing Download fails and leaves
        // status 20; an empty intent is enough for the confirm screen.
        server.stop();
        Robolectric.buildService(XDMService.class).create();
        settle();
        pressDownload(new Intent());
        assertEquals(20, XDB.getFumoStatus());

        // Restarting on the same port makes the stored package URL valid again; the connectivity
        // broadcast with Wi-Fi connected resumes the download to completion (50).
        server = DmServer.start(server.getPort(), pkg, "V2", "Fixes");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE").setPackage(app.getPackageName()));
        settle();
        assertArrayEquals(Files.readAllBytes(pkg.toPath()), Files.readAllBytes(XDMAgent.getDeltaFile().toPath()));
        assertEquals(50, XDB.getFumoStatus());
    }

    @Test
    public void serverDownShowsConnectFail() throws Exception {
        int port;
        // Binding port 0 and closing the socket gives a port with nothing listening, so the
        // session cannot connect.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        profile("http://127.0.0.1:" + port + "/dm");
        pull();
        // the "Checking for updates" screen behind the 130 dialog goes when the dialog shows
        XUISImpleMessageActivity checking = Robolectric.buildActivity(XUISImpleMessageActivity.class,
                started(XUISImpleMessageActivity.class, "100")).setup().get();
        Robolectric.buildActivity(XUIDialogActivity.class, started(XUIDialogActivity.class, "130")).setup();
        assertTrue(checking.isFinishing());
    }

    /** Runs the main looper until the app starts an activity (the engine's worker posts it). */
    private void awaitActivity() throws InterruptedException {
        // Up to 1000 rounds of 10 ms; peek leaves the intent in place for started() to take.
        for (int i = 0; i < 1000 && shadowOf(app).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void serverConfirmAnsweredYesReachesTheServer() throws Exception {
        serve(false);
        // With uic 1101 the server sends a confirm question; the loop waits until the session's
        // worker has set the dialog activity's static option.
        server.uic = 1101;
        app.sendBroadcast(new Intent("sec.fota.pull.intent.RECEIVE").setPackage(app.getPackageName()));
        for (int i = 0; i < 1000 && XUIDialogActivity.sUicOption == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        Robolectric.buildActivity(XUIDialogActivity.class, started(XUIDialogActivity.class, "101")).setup();
        AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Check for a software update now?", shadowOf(prompt).getMessage().toString());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // The server records the answer as the uic code with status 200, and the session ends on
        // 172.
        assertEquals(Collections.singletonList("1101 200"), server.answers);
        started(XUISImpleMessageActivity.class, "172");
    }

    @Test
    public void pauseStopsTheDownloadAndDownloadResumesItWithARange() throws Exception {
        serve(true);
        offered(pkg.length(), 10);
        XUIDownloadProgressActivity screen;
        // the package server takes no request while the test holds its range log: the pause comes first
        synchronized (server.ranges) {
            // Message 135 starts the download; the progress screen is built from its start and its
            // button pressed, which pauses it.
            XDMService.sendDmMessage(135);
            awaitActivity();
            screen = Robolectric.buildActivity(XUIDownloadProgressActivity.class,
                    started(XUIDownloadProgressActivity.class, "201")).setup().get();
            screen.findViewById(R.id.bt_Progress).performClick();
        }
        settle();
        // After the pause the status is 242 and the delta holds part of the package.
        assertEquals(242, XDB.getFumoStatus());
        long kept = XDMAgent.getDeltaFile().length();
        assertTrue(kept > 0 && kept < pkg.length());

        // The same button now resumes: the server sees a first request with no range, then one
        // from the kept length, so 60000 kept bytes would give bytes=60000-.
        screen.findViewById(R.id.bt_Progress).performClick();
        settle();
        assertEquals(Arrays.asList("", "bytes=" + kept + "-"), server.ranges);
        assertArrayEquals(Files.readAllBytes(pkg.toPath()), Files.readAllBytes(XDMAgent.getDeltaFile().toPath()));
        assertEquals(50, XDB.getFumoStatus());
        assertEquals("100%", ((TextView) screen.findViewById(R.id.wssdmdownloadpercentage)).getText().toString());
    }

    @Test
    public void modifiedDeviceOrPolicyBlockShowsTheNoticeInsteadOfACheck() throws Exception {
        serve(true);
        // Rooting value 1 blocks every way a session starts: pull, profile set and server push
        // each open notice 402.
        XDMService.setRootingValue(app, 1);
        pull();
        started(XUIFotaBlockActivity.class, "402");
        // the session a profile set starts, and a server's push, get it too
        app.sendBroadcast(new Intent("android.intent.action.OMACP_DM_SET").putExtra("ServerId", "dmserver")
                .putExtra("ServerUrl", "http://127.0.0.1:" + server.getPort() + "/dm").setPackage(app.getPackageName()));
        awaitActivity(); // the profile's session follows its wait off the main thread
        settle();
        started(XUIFotaBlockActivity.class, "402");
        push("dmserver");
        settle();
        started(XUIFotaBlockActivity.class, "402");
        XDMService.setRootingValue(app, 0);
        // With rooting cleared, a postpone-install system update policy blocks the pull with
        // notice 405 and the status stays 0.
        DevicePolicyManager dpm = app.getSystemService(DevicePolicyManager.class);
        dpm.setSystemUpdatePolicy(null, SystemUpdatePolicy.createPostponeInstallPolicy());
        pull();
        started(XUIFotaBlockActivity.class, "405");
        assertEquals(0, XDB.getFumoStatus());
    }

    /** A SyncML DM bootstrap in WBXML behind its WSP push header: one Add item per path and value. */
    private static byte[] bootstrap(String... pathsAndValues) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // After the fixed header, strings at even positions are paths and at odd positions values;
        // each gets its own prefix bytes, its UTF-8 text and the same three closing bytes, so
        // arguments must come in path and value pairs.
        out.writeBytes(new byte[] {1, 6, 1, (byte) 0xC2, 2, (byte) 0xA4, 1, 0x6A, 0, 0x6D, 0x6B, 0x45});
        for (int i = 0; i < pathsAndValues.length; i++) {
            out.writeBytes(i % 2 == 0 ? new byte[] {0x54, 0x6E, 0x57, 3} : new byte[] {0x4F, 3});
            out.writeBytes(pathsAndValues[i].getBytes(StandardCharsets.UTF_8));
            out.writeBytes(new byte[] {0, 1, 1});
        }
        out.writeBytes(new byte[] {1, 1, 1});
        return out.toByteArray();
    }

    @Test
    public void bootstrapPushOpensItsScreenAndInstallStoresItsServer() throws Exception {
        serve(false);
        File push = File.createTempFile("bootstrap", ".wbxml");
        push.deleteOnExit();
        // The account's address points at the running server, so the installed profile can run the
        // session that follows.
        Files.write(push.toPath(), bootstrap("./DMAcc/a/ServerID", "bootsrv", "./DMAcc/a/Name", "Boot server",
                "./DMAcc/a/AppAddr/b/Addr", "http://127.0.0.1:" + server.getPort() + "/dm",
                "./DMAcc/a/AppAuth/c/AAuthLevel", "CLCRED", "./DMAcc/a/AppAuth/c/AAuthName", "device"));
        app.sendBroadcast(new Intent("android.provider.Telephony.WAP_PUSH_DM_RECEIVED").setPackage(app.getPackageName())
                .putExtra("dm_message", Uri.fromFile(push)));
        shadowOf(Looper.getMainLooper()).idle();
        // the receiver starts the service; the system creates it
        Robolectric.buildService(XDMService.class, shadowOf(app).getNextStartedService()).create();
        awaitActivity();
        XUIBootstrapActivity screen = Robolectric.buildActivity(XUIBootstrapActivity.class,
                started(XUIBootstrapActivity.class, null)).setup().get();
        // Pressing install stores the bootstrap profile as the active one, read back through
        // XDMAgent.
        screen.findViewById(R.id.bootInstall).performClick();
        push.delete();
        XDBProfileInfo installed = XDMAgent.getActiveProfile();
        assertEquals("bootsrv", installed.ServerID);
        assertEquals("device", installed.UserName);
        awaitActivity();
        settle();
        started(XUISImpleMessageActivity.class, "172");
    }

    @Test
    public void brokenDownloadResumesWithARangeRequest() throws Exception {
        serve(true);
        offered(pkg.length(), 20);
        byte[] data = Files.readAllBytes(pkg.toPath());
        File delta = XDMAgent.getDeltaFile();
        delta.getParentFile().mkdirs();
        // The first 60000 bytes are written as a partial download, so the resume must ask for
        // bytes=60000- and the result must equal the whole package.
        try (FileOutputStream out = new FileOutputStream(delta)) {
            out.write(data, 0, 60000);
        }
        XDMService.sendDmMessage(135);
        settle();
        assertEquals(Collections.singletonList("bytes=60000-"), server.ranges);
        assertArrayEquals(data, Files.readAllBytes(delta.toPath()));
        assertEquals(50, XDB.getFumoStatus());
    }

    @Test
    public void packageLargerThanTheFreeSpaceShowsMemoryFull() throws Exception {
        serve(true);
        // 5 GB more than the cache's fota folder has free
        XDMAgent.getDeltaFile().getParentFile().mkdirs();
        // Usable space plus 5 GB (5L << 30 bytes) fails the size check on any machine: the memory
        // full screen 234 shows, status stays 10 and no download request is made.
        offered(XDMAgent.getDeltaFile().getParentFile().getUsableSpace() + (5L << 30), 10);
        XDMService.sendDmMessage(135);
        settle();
        started(com.samsung.android.app.syncmldm.ui.XUIFotaMemoryFullActivity.class, "234");
        assertEquals(10, XDB.getFumoStatus());
        assertTrue(server.ranges.isEmpty());
    }

    /** A server's push (WSP, a DM notification) naming its server id. */
    private void push(String serverId) {
        byte[] id = serverId.getBytes();
        // 24 header bytes then the id; the last header byte holds the id length, and the whole is
        // sent as pdus behind the four WSP bytes.
        byte[] noti = new byte[24 + id.length];
        // version 1.2, ui mode 0, server initiated, session id 0x1234, server id
        noti[16] = 0x03;
        noti[17] = 0x08;
        noti[21] = 0x12;
        noti[22] = 0x34;
        noti[23] = (byte) id.length;
        System.arraycopy(id, 0, noti, 24, id.length);
        byte[] wsp = {0x01, 0x06, 0x01, (byte) 0xC4};
        byte[] pdus = Arrays.copyOf(wsp, wsp.length + noti.length);
        System.arraycopy(noti, 0, pdus, wsp.length, noti.length);
        app.sendBroadcast(new Intent("sec.fota.push.intent.RECEIVE").putExtra("pdus", pdus).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void serverPushStartsTheSessionItNames() throws Exception {
        serve(true);
        XDBProfileInfo other = new XDBProfileInfo();
        other.ServerID = "other";
        other.ServerUrl = "http://127.0.0.1:1/dm";
        XDB.setProfileInfo(other);
        // The active profile points at another server, so a push naming unknown must be dropped:
        // after the service starts and settles no activity is started.
        XDB.setActiveProfile(XDB.getProfileIndex("other"));
        // a server with no profile: dropped, its session not run with another profile
        push("unknown");
        // the receiver starts the service; the system creates it
        Robolectric.buildService(XDMService.class, shadowOf(app).getNextStartedService()).create();
        settle();
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        // A push naming dmserver runs with that server's profile although another is active,
        // reaching the download confirm with status 10.
        push("dmserver");
        settle();
        started(com.samsung.android.app.syncmldm.ui.XUIDownloadConfirmActivity.class, null);
        assertEquals(10, XDB.getFumoStatus());
    }
}
