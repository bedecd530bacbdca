/*
 * Robolectric end-to-end tests of the user- and server-initiated entry points of
 * IDMReceiverInitApiCall against a stub DM server on a local port. Each test starts a DmServer,
 * runs init and points the default account's server address at that port through the MO provider.
 * It then triggers a session and polls until the stored status, the notification text, a started
 * activity or the latest toast reach the expected state. setUp gives /cache and the data directory
 * fixed free space and writes a 70000-byte package. tearDown stops the server and removes the
 * package, the downloaded delta and any /cache directories the test created.
 */
package com.dorbevia.fotaagent.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.dorbevia.fotaagent.InitExecutor;
import com.dorbevia.fotaagent.enabler.adapter.IDMAdapterActionInfo;
import com.dorbevia.fotaagent.enabler.database.dao.ActionInfoDao;
import com.dorbevia.fotaagent.enabler.ui.downloadconfirm.DownloadConfirmOperator;
import com.dorbevia.fotaagent.enabler.ui.notification.manager.NotificationId;
import com.dorbevia.fotaagent.tool.test.IDMTestPushMakerHandler;
import com.dorbevia.providers.mo.IDMMoInterface;
import com.wssyncmldm.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import stubs.servers.DmServer;

@RunWith(RobolectricTestRunner.class)
public class EnablerInitApiCallTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Null until a test starts it; tearDown stops it only when set.
     */
    private DmServer server;
    private File pkg;
    /**
     * Path the download is expected to land at; its length is compared with the package's.
     */
    private final File delta = new File("/cache/fota/update.zip");
    /**
     * JUnit makes a new instance per test, so these record, before that test writes anything,
     * whether the directories already existed; tearDown removes only the ones the test created.
     */
    private final boolean hadCache = new File("/cache").exists();
    private final boolean hadFota = delta.getParentFile().exists();

    @Before
    public void setUp() throws Exception {
        ShadowStatFs.registerStats("/cache", 1 << 20, 1 << 20, 1 << 20);
        ShadowStatFs.registerStats(Environment.getDataDirectory().getPath(), 1 << 20, 1 << 20, 1 << 20);
        pkg = File.createTempFile("delta", ".zip");
        // 70000 zero bytes give the download a known nonzero length to compare.
        Files.write(pkg.toPath(), new byte[70000]);
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
        pkg.delete();
        // The delta goes first so the fota directory is empty when it is deleted, and fota goes
        // before /cache for the same reason.
        delta.delete();
        if (!hadFota) {
            delta.getParentFile().delete();
        }
        if (!hadCache) {
            new File("/cache").delete();
        }
    }

    private void pointAt(DmServer server) {
        InitExecutor.get().init();
        ContentValues values = new ContentValues();
        values.put("path", "./DMAcc/x/AppAddr/AppAddrX/Addr");
        values.put("value", "http://127.0.0.1:" + server.getPort() + "/dm");
        app.getContentResolver().update(Uri.withAppendedPath(IDMMoInterface.IDM_MO_CONTENT_URI, app.getString(R.string.IDM_DEFAULT_SERVER_ID)),
                values, "path = ?", new String[]{"./DMAcc/x/AppAddr/AppAddrX/Addr"});
    }

    /**
     * Polls up to 300 times with 50 ms sleeps (about 15 s), draining the main looper each round; a
     * final drain and assert fail the test if the condition never held.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    private static String text(NotificationManager nm) {
        android.app.Notification n = shadowOf(nm).getNotification(NotificationId.IDM_NOTIFICATION_ID_COMMON.getId());
        // Returns null when no notification is posted under the common id; String.valueOf turns a
        // missing text extra into the string "null".
        return n == null ? null : String.valueOf(n.extras.getCharSequence("android.text"));
    }

    private int status() {
        // -1 when no session id is stored, otherwise the fumo status of the stored task.
        String taskId = new ActionInfoDao().getSessionId();
        return taskId == null ? -1 : new IDMAdapterActionInfo(taskId).idmGetFumoStatus();
    }

    @Test
    public void userInitDownloadsAnOfferedPackageUpToTheInstallConfirm() throws Exception {
        server = DmServer.start(0, pkg, "NEW-VERSION", "Fixes");
        pointAt(server);
        IDMReceiverInitApiCall.getInstance().idmUserInit();
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // Waits until status 200, the download-confirm notification text and some activity start
        // all hold together.
        await(() -> status() == 200 && app.getString(R.string.STR_FOTA_DOWNLOAD_CONFIRM).equals(text(nm))
                && shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("com.dorbevia.fotaagent.enabler.ui.downloadconfirm.DownloadConfirmActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        String taskId = new ActionInfoDao().getSessionId();
        // The download is requested through the operator with the stored task id, not through the
        // screen.
        DownloadConfirmOperator.get().request(taskId, DownloadConfirmOperator.Command.DOWNLOAD);
        // Status 50 and the install-confirm text follow the download; then the delta's length
        // equals the package's and the first notify the server recorded is 900 Success.
        await(() -> status() == 50 && app.getString(R.string.STR_FOTA_INSTALL_CONFIRM).equals(text(nm)));
        assertEquals(pkg.length(), delta.length());
        assertEquals("900 Success", server.notifies.get(0));
    }

    @Test
    public void pushThatDoesNotDecodeOrReadIsDroppedAndALaterUserCheckReachesTheServer() throws Exception {
        // Stub server given no package, so the user check below ends with the no-update toast.
        server = DmServer.start(0, null, null, null);
        pointAt(server);
        // Three bytes that do not decode as a notification; the call must drop them without
        // starting a session.
        IDMReceiverInitApiCall.getInstance().idmServerInit(new Intent().putExtra("pdus", new byte[]{1, 2, 3}));
        // its header decodes, its extra record (install type 2) does not
        ByteArrayOutputStream push = new ByteArrayOutputStream();
        push.writeBytes(new IDMTestPushMakerHandler().idmMakeDMNotification(1, app.getString(R.string.IDM_DEFAULT_SERVER_ID)));
        push.writeBytes(new byte[]{0, 1, 1, 2});
        IDMReceiverInitApiCall.getInstance().idmServerInit(new Intent().putExtra("pdus", push.toByteArray()));
        // The user check runs after both pushes were dropped, so reaching the no-update toast
        // shows neither push blocked the session.
        IDMReceiverInitApiCall.getInstance().idmUserInit();
        await(() -> app.getString(R.string.STR_FOTA_NO_UPDATE).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void userInitWithNoUpdateEndsIdle() throws Exception {
        server = DmServer.start(0, null, null, null);
        pointAt(server);
        IDMReceiverInitApiCall.getInstance().idmUserInit();
        // Passes only once the no-update toast is shown and no session id remains stored.
        await(() -> app.getString(R.string.STR_FOTA_NO_UPDATE).equals(ShadowToast.getTextOfLatestToast())
                && new ActionInfoDao().getSessionId() == null);
    }
}
