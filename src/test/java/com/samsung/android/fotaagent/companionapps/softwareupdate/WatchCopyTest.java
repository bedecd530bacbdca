/*
 * Drives the watch's side of a phone-assisted update with WatchPhone's CompanionPhone and a local
 * DmServer. It covers a phone download followed by a Wi-Fi Direct copy into the delta file, the
 * size rule in WIFIDirectManager.copyFile, and what each DLMessageEvent timeout does when fired.
 * WIFIDirectManager and DLMessageHandler are shared singletons, so tearDown closes the link,
 * clears the copy flag and framework handles, removes every pending event, then deletes the files
 * this test made. Task rows come from WatchMessagesTest.task under session id "t1", whose status
 * status() reads.
 */
package com.samsung.android.fotaagent.companionapps.softwareupdate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.wifi.p2p.WifiP2pInfo;
import android.os.Environment;
import android.provider.Settings;

import com.dorbevia.fotaagent.enabler.adapter.IDMAdapterActionInfo;
import com.dorbevia.fotaagent.enabler.adapter.IDMAdapterFileImpl;
import com.dorbevia.fotaagent.enabler.fumo.IDMFumoInfoAdp;
import com.dorbevia.fotaagent.enabler.sharedpreference.IDMSharedPreference;
import com.dorbevia.fotaagent.enabler.ui.copyprogress.CopyProgressInfo;
import com.dorbevia.fotaagent.enabler.ui.downloadprogress.DownloadProgressInfo;
import com.samsung.android.fotaagent.companionapps.softwareupdate.message.DLMessageEvent;
import com.samsung.android.fotaagent.companionapps.softwareupdate.message.DLMessageHandler;
import com.samsung.android.fotaagent.companionapps.softwareupdate.message.WIFIDirect.WIFIDirectManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Random;

import stubs.servers.CompanionPhone;
import stubs.servers.DmServer;

/** Download on the phone and the copy over Wi-Fi Direct; the copy's size check; the four timeouts. */
@RunWith(RobolectricTestRunner.class)
public class WatchCopyTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The package served by the phone or by DmServer.
     */
    private File pkg;
    /**
     * Where the watch stores the package; the copy and download tests compare it byte for byte
     * with pkg.
     */
    private File delta;
    /**
     * True only when this test created the delta folder, so tearDown removes only folders it made.
     */
    private boolean madeDir;

    @After
    public void tearDown() {
        WatchPhone.stop();
        // The singleton outlives the test, so its link and copy flag are reset here.
        WIFIDirectManager.get().closeConnection();
        WIFIDirectManager.get().setIsCopyInProgress(false);
        // the framework's Wi-Fi Direct is new for each test
        ReflectionHelpers.setField(WIFIDirectManager.get(), "manager", null);
        ReflectionHelpers.setField(WIFIDirectManager.get(), "channel", null);
        // Removing every event keeps a timeout queued by one test from firing in the next.
        for (DLMessageEvent event : DLMessageEvent.values()) {
            DLMessageHandler.getInstance().removeMessage(event);
        }
        if (pkg != null) {
            pkg.delete();
        }
        if (delta != null) {
            delta.delete();
            if (madeDir) {
                // The file is deleted first because File.delete does not remove a folder that
                // still has contents.
                delta.getParentFile().delete();
            }
        }
    }

    private int status() {
        // A new IDMAdapterActionInfo on every call, so polling lambdas see the latest stored
        // status.
        return new IDMAdapterActionInfo("t1").idmGetFumoStatus();
    }

    @Test
    public void downloadOnPhoneThenCopyOverWifiDirect() throws Exception {
        byte[] bytes = new byte[300000];
        // A fixed seed makes the 300000-byte payload the same on every run.
        new Random(1).nextBytes(bytes);
        pkg = File.createTempFile("pkg", ".bin");
        Files.write(pkg.toPath(), bytes);
        // The object size equals the payload length; copyFile accepts a copy only when it reaches
        // this size, as copyVerifiesOnlyTheFullSize shows.
        WatchMessagesTest.task(30, bytes.length);
        IDMAdapterActionInfo actionInfo = new IDMAdapterActionInfo("t1");
        delta = new File(new IDMAdapterFileImpl().idmGetDeltaStorageFilePath(actionInfo.idmGetDeltaIndex()));
        // The download path is set to the delta file, so the copy lands where the assertion reads.
        actionInfo.idmSetDownloadPath(delta.getPath());
        // the device's cache folder
        madeDir = delta.getParentFile().mkdirs();
        CompanionPhone phone = WatchPhone.start(app, pkg);

        phone.dl("start_download");
        // Reported progress: 40 percent with 5000 ms remaining; the watch must mark the download
        // in progress before completion is sent.
        phone.dl("update_download_progress", "remaining_time", 5000, "percent", 40);
        assertTrue(WatchPhone.runUntil(app, DownloadProgressInfo::isInProgress, 15000));
        phone.downloadComplete();
        // copied whole, verified: the install confirm
        assertTrue(WatchPhone.runUntil(app, () -> status() == 50, 20000));
        // The watch's Wi-Fi Direct address reaches the phone; this is found by substring in the
        // raw envelopes.
        assertTrue(phone.received.stream().anyMatch(m -> m.contains("p2pAddress")));
        assertArrayEquals(bytes, Files.readAllBytes(delta.toPath()));
        assertEquals(100, CopyProgressInfo.getPercent());
    }

    @Test
    public void copyVerifiesOnlyTheFullSize() throws Exception {
        // Object size 10 makes exactly 10 bytes the only length that passes.
        WatchMessagesTest.task(45, 10);
        // Nine bytes: the short copy fails and status stays 45.
        assertFalse(WIFIDirectManager.copyFile(new ByteArrayInputStream(new byte[9]), new ByteArrayOutputStream()));
        assertEquals(45, status());
        // A stream that throws on its first read: copyFile returns false instead of propagating
        // the IOException, and status stays 45.
        InputStream broken = new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("link lost");
            }
        };
        assertFalse(WIFIDirectManager.copyFile(broken, new ByteArrayOutputStream()));
        assertEquals(45, status());
        // Exactly 10 bytes passes and moves the status away from 45, to a value not checked here.
        assertTrue(WIFIDirectManager.copyFile(new ByteArrayInputStream(new byte[10]), new ByteArrayOutputStream()));
        assertNotEquals(45, status());
    }

    @Test
    public void phoneTimeOutOnWifiDownloadsOnTheWatch() throws Exception {
        // 1 << 20 blocks total, free and available on both paths, so StatFs queries on them report
        // space.
        ShadowStatFs.registerStats("/cache", 1 << 20, 1 << 20, 1 << 20);
        ShadowStatFs.registerStats(Environment.getDataDirectory().getPath(), 1 << 20, 1 << 20, 1 << 20);
        byte[] bytes = new byte[70000];
        new Random(2).nextBytes(bytes);
        pkg = File.createTempFile("pkg", ".bin");
        Files.write(pkg.toPath(), bytes);
        // DmServer serves pkg at /pkg on its own port, with the same "FW2" that task stores as the
        // update version.
        DmServer server = DmServer.start(0, pkg, "FW2", "Fixes");
        WatchMessagesTest.task(30, bytes.length);
        // The object URL points at that server, so the watch's own download fetches pkg.
        new IDMFumoInfoAdp("t1").idmSetObjectUrl("http://127.0.0.1:" + server.getPort() + "/pkg");
        // Delta index 0 here, and no download path is set, unlike the first test.
        delta = new File(new IDMAdapterFileImpl().idmGetDeltaStorageFilePath(0));
        madeDir = !delta.getParentFile().exists();
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        // Wi-Fi transport only; no INTERNET capability is added here.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
        // the phone never started the download (no partial file): on Wi-Fi the watch downloads it from the beginning
        try {
            // finally stops the server even when the wait fails; the bytes are compared only
            // afterwards.
            expire(DLMessageEvent.DL_START_TIME_OUT, () -> status() == 50);
        } finally {
            server.stop();
        }
        assertArrayEquals(bytes, Files.readAllBytes(delta.toPath()));
    }

    @Test
    public void deltaFileThatDoesNotOpenLeavesTheStartTimeout() throws Exception {
        WatchMessagesTest.task(45, 10);
        // Index 0, as in the download-on-watch test.
        delta = new File(new IDMAdapterFileImpl().idmGetDeltaStorageFilePath(0));
        madeDir = !delta.getParentFile().exists();
        // a folder in the file's place
        assertTrue(delta.mkdirs());
        WIFIDirectManager.get().initWIFIDirect(app);
        // The start timeout is queued for 2000 ms before any link exists.
        DLMessageHandler.getInstance().sendMessage(DLMessageEvent.COPY_START_TIME_OUT, 2000);
        // The test plays the phone's listening side on loopback, with a backlog of 1; setPort
        // passes its actual port to the watch.
        try (ServerSocket phone = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            WIFIDirectManager.get().setPort(phone.getLocalPort());
            WifiP2pInfo info = new WifiP2pInfo();
            info.groupOwnerAddress = InetAddress.getLoopbackAddress();
            // A loopback group owner address makes the watch connect to this socket.
            WIFIDirectManager.get().onConnectionInfoAvailable(info);
            // Waits for the watch's connection, then closes it at once.
            phone.accept().close();
            // the start timeout still ends the copy and closes the link
            assertTrue(WatchPhone.runUntil(app, () -> WIFIDirectManager.get().getReceiver() == null, 8000));
        }
    }

    private void expire(DLMessageEvent event, java.util.function.BooleanSupplier effect) throws Exception {
        // Delay 0 fires the event at once; the effect may take up to 15000 ms, and the event name
        // labels a failure.
        DLMessageHandler.getInstance().sendMessage(event, 0);
        assertTrue(event.name(), WatchPhone.runUntil(app, effect, 15000));
    }

    @Test
    public void timeouts() throws Exception {
        WatchMessagesTest.task(30, 10);
        // The start timeout switches the download to the watch.
        expire(DLMessageEvent.DL_START_TIME_OUT, () -> new IDMSharedPreference(app).isDownloadOnWatch());

        // The flag is set first so its clearing shows the progress timeout ran.
        DownloadProgressInfo.setInProgress(true);
        expire(DLMessageEvent.DL_PROGRESS_TIME_OUT, () -> !DownloadProgressInfo.isInProgress());

        WIFIDirectManager.get().initWIFIDirect(app);
        // initWIFIDirect itself sets the copy flag, as this assertion shows.
        assertTrue(WIFIDirectManager.get().isCopyInProgress());
        // with the phone gone the copy is given up
        expire(DLMessageEvent.COPY_START_TIME_OUT, () -> WIFIDirectManager.get().getReceiver() == null
                && !WIFIDirectManager.get().isCopyInProgress());
        // Bit 0x10 of the global wifiP2pUsage setting must be clear after giving up; an unset
        // value reads as 0.
        assertEquals(0, Settings.Global.getInt(app.getContentResolver(), "wifiP2pUsage", 0) & 0x10);

        // Set by hand so the retry timeout's clearing of it can be seen.
        WIFIDirectManager.get().setIsCopyInProgress(true);
        expire(DLMessageEvent.COPY_RETRY_MESSAGE_TIME_OUT, () -> !WIFIDirectManager.get().isCopyInProgress());
    }
}
