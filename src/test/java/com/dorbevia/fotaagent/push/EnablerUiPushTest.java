/*
 * Robolectric tests of the push paths: a PIN-protected bootstrap read from a content provider, a
 * bootstrap whose message is missing, and a DM notification that runs a session against a local
 * stub server. The bootstrap test builds a WBXML bootstrap and wraps it in a push whose header
 * carries the HMAC-SHA1 of the body keyed by the PIN. It stores the hex of that push in the static
 * body field served by the Messages provider and runs the bootstrap handler on a scheduled
 * server-init entry. It then answers the PIN dialog three times and checks that the MO database
 * gains the account only after the right PIN. Work runs off the test thread, so every test polls
 * the main looper with short sleeps.
 */
package com.dorbevia.fotaagent.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;

import com.dorbevia.fotaagent.InitExecutor;
import com.dorbevia.fotaagent.enabler.database.dao.ActionInfoDao;
import com.dorbevia.fotaagent.enabler.database.dao.ScheduleInfoDao;
import com.dorbevia.fotaagent.enabler.adapter.IDMAdapterActionInfo;
import com.dorbevia.fotaagent.enabler.fumo.postpone.IDMFumoPostPoneInfoAdp;
import com.dorbevia.fotaagent.receiver.IDMReceiverInitApiCall;
import com.dorbevia.providers.mo.IDMMoInterface;
import com.wssyncmldm.R;
import com.dorbevia.fotaagent.enabler.ui.IDMUIManager;
import com.dorbevia.fotaagent.enabler.ui.dialog.IDMUIDialogActivity;
import com.dorbevia.fotaagent.push.bootstrap.IDMPushBootStrapDMHandler;
import com.dorbevia.fotaagent.scheduler.IDMSchedulerInfo;
import com.dorbevia.fotaagent.scheduler.interfaces.IDMSchedulerInterface;
import com.dorbevia.fotaagent.tool.test.IDMTestPushMakerHandler;
import com.dorbevia.providers.mo.IDMMoDatabaseManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import stubs.servers.DmServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class EnablerUiPushTest {
    /**
     * Authority the Messages provider is registered under; the push data URI points at row 1 under
     * it.
     */
    private static final String AUTHORITY = "enabler.test.sms";
    private static final String SERVER = "bootsrv";
    /**
     * Static because Robolectric creates the provider instance, not the test; each test sets it
     * before registering the provider, and null makes the provider return an empty cursor.
     */
    private static String body;
    private final Application app = RuntimeEnvironment.getApplication();

    /** The message store the bootstrap is read from: one row, its body in hex; none without a body. */
    public static class Messages extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor uses the caller's projection, and add by column name only fills a
            // projected column, so the body appears only when the caller asks for a body column.
            MatrixCursor cursor = new MatrixCursor(projection);
            if (body != null) {
                cursor.newRow().add("body", body);
            }
            return cursor;
        }
        /**
         * The bootstrap path here only queries; the remaining operations return null or 0.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @After
    public void tearDown() {
        // Removes the bootstrap file under the app data path, then the directory, which
        // File.delete removes only when it is already empty.
        new File("/data/data/com.wssyncmldm/bootstrap.wbxml").delete();
        new File("/data/data/com.wssyncmldm").delete();
    }

    /** A SyncML DM bootstrap in WBXML: one Add item per path and value. */
    private static byte[] bootstrap(String... pathsAndValues) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A fixed leading byte sequence is written once; the loop then adds one item per path and
        // value pair.
        out.writeBytes(new byte[]{2, (byte) 0xA4, 1, 0x6A, 0, 0x6D, 0x6B, 0x45});
        // Steps by two, so arguments must come as path, value pairs; an odd count throws
        // ArrayIndexOutOfBoundsException when the last value is read.
        for (int i = 0; i < pathsAndValues.length; i += 2) {
            out.writeBytes(new byte[]{0x54, 0x6E, 0x57});
            inline(out, pathsAndValues[i]);
            // Each item has fixed bytes before the path, between the path and the value, and after
            // the value; the three bytes after the loop close the document.
            out.writeBytes(new byte[]{1, 1, 0x4F});
            inline(out, pathsAndValues[i + 1]);
            out.writeBytes(new byte[]{1, 1});
        }
        out.writeBytes(new byte[]{1, 1, 1});
        return out.toByteArray();
    }

    private static void inline(ByteArrayOutputStream out, String text) {
        // Writes the byte 3, the UTF-8 text and a terminating 0, so the text must not contain a
        // zero character.
        out.write(3);
        out.writeBytes(text.getBytes(StandardCharsets.UTF_8));
        out.write(0);
    }

    /** The WSP push: content type 0x42 with SEC USERPIN (0x81) and the HMAC-SHA1 of the body. */
    private static byte[] push(byte[] wbxml, String pin) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        // The PIN's ASCII bytes are the MAC key; the 20-byte HMAC-SHA1 of the WBXML becomes 40
        // uppercase hex characters.
        mac.init(new SecretKeySpec(pin.getBytes(StandardCharsets.US_ASCII), "HmacSHA1"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(wbxml)) {
            hex.append(String.format("%02X", b));
        }
        ByteArrayOutputStream value = new ByteArrayOutputStream();
        // The value is 4 fixed bytes, the 40 hex characters and a terminating 0, 45 bytes in all.
        value.writeBytes(new byte[]{(byte) 0xC2, (byte) 0x91, (byte) 0x81, (byte) 0x92});
        value.writeBytes(hex.toString().getBytes(StandardCharsets.US_ASCII));
        value.write(0);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Both lengths are single bytes: the header length is the value size plus the 2 bytes
        // before the value, so with 45 it writes 47 and 45; the layout holds only while the value
        // stays under 126 bytes.
        out.writeBytes(new byte[]{1, 6, (byte) (value.size() + 2), 0x1F, (byte) value.size()});
        value.writeTo(out);
        // The WBXML body follows the headers unchanged, so the MAC in the header covers exactly
        // these bytes.
        out.writeBytes(wbxml);
        return out.toByteArray();
    }

    /**
     * Two uppercase hex digits per byte; the provider serves this string as the message body.
     */
    private static String hex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }

    /**
     * Builds a fresh dialog activity from the same PIN intent on every call, so each attempt gets
     * its own dialog; the dialog's view is the EditText the PIN is typed into, and confirm is its
     * positive button.
     */
    private AlertDialog showPinDialog(Intent intent, String pin) {
        Robolectric.buildActivity(IDMUIDialogActivity.class, intent).setup();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("PIN", shadowOf(dialog).getTitle().toString());
        ((EditText) shadowOf(dialog).getView()).setText(pin);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void pinBootstrapAsksForThePinAndInstallsTheAccountOnlyWithTheRightOne() throws Exception {
        // The push is keyed with PIN 1234; the account gets server id bootsrv, a name, an address
        // on port 9 of localhost, and server and client auth entries.
        body = hex(push(bootstrap(
                "./DMAcc/acc1/ServerID", SERVER,
                "./DMAcc/acc1/Name", "Boot server",
                "./DMAcc/acc1/AppAddr/a/Addr", "http://127.0.0.1:9/dm",
                "./DMAcc/acc1/AppAuth/s/AAuthLevel", "SRVCRED",
                "./DMAcc/acc1/AppAuth/s/AAuthName", SERVER,
                "./DMAcc/acc1/AppAuth/c/AAuthLevel", "CLCRED",
                "./DMAcc/acc1/AppAuth/c/AAuthName", "device"), "1234"));
        Robolectric.setupContentProvider(Messages.class, AUTHORITY);
        IDMSchedulerInfo info = new IDMSchedulerInfo(IDMSchedulerInterface.IDM_SCHEDULE_TYPE.SCHEDULE_TYPE_SERVERINIT);
        info.idmSetPushData(new Intent().putExtra("dm_message", Uri.parse("content://" + AUTHORITY + "/1")));
        // insertEntity returns the new row's index, which is stored back on the entry before the
        // handler runs on it.
        info.idmSetIndex(new ScheduleInfoDao().insertEntity(info));

        new IDMPushBootStrapDMHandler(info).idmExecute();
        // Polls up to 100 times, draining the looper and sleeping 20 ms (about 2 s), until any
        // activity start is queued.
        for (int i = 0; i < 100 && shadowOf(app).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Intent pinDialog = shadowOf(app).getNextStartedActivity();
        // The started dialog activity names the dialog kind by its enum name in the EXTRA_UIDIALOG
        // extra.
        assertEquals("IDM_DIALOG_PINCODE_INPUT", pinDialog.getStringExtra(IDMUIManager.EXTRA_UIDIALOG));

        // a PIN below the minimum can't be confirmed: the dialog stays for the PIN
        assertTrue(showPinDialog(pinDialog, "123").isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());

        // A four-digit wrong PIN passes the length check but not the MAC, so the fail dialog
        // starts and no address is stored for bootsrv.
        showPinDialog(pinDialog, "0000");
        assertEquals("IDM_DIALOG_PINCODE_INPUT_FAIL", shadowOf(app).getNextStartedActivity().getStringExtra(IDMUIManager.EXTRA_UIDIALOG));
        IDMMoDatabaseManager mo = IDMMoDatabaseManager.getInstance(app);
        assertNull(mo.idmMoGetAccServerUriInfo(SERVER));

        // the right PIN installs the account and a session with the bootstrapped server follows:
        // the first screen after it is that session's connect failure (its address refuses)
        showPinDialog(pinDialog, "1234");
        Intent next = shadowOf(app).getNextStartedActivity();
        // Up to 500 rounds of 20 ms (about 10 s) for the session's first screen to be started.
        for (int i = 0; i < 500 && next == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(app).getNextStartedActivity();
        }
        assertEquals("IDM_DIALOG_CONNECT_FAIL", next.getStringExtra(IDMUIManager.EXTRA_UIDIALOG));
        // Joins every thread named IDMTask- for up to 10 s each, so the MO reads below run after
        // those threads end or time out.
        for (Thread task : Thread.getAllStackTraces().keySet()) {
            if (task.getName().startsWith("IDMTask-")) {
                task.join(10000);
            }
        }
        assertEquals("http://127.0.0.1:9/dm", mo.idmMoGetAccServerUriInfo(SERVER));
        assertEquals("Boot server", mo.idmMoGetAccProfileName(SERVER));
        assertEquals(SERVER, mo.idmMoGetAccAuthInfo(IDMMoDatabaseManager.IDM_MO_AUTH_SERVER, "/AAuthName", SERVER));
    }

    @Test
    public void bootstrapWhoseMessageIsGoneAsksNothing() throws Exception {
        // With no body the provider returns an empty cursor; after about 0.5 s of polling, no
        // activity has been started.
        body = null;
        Robolectric.setupContentProvider(Messages.class, AUTHORITY);
        IDMSchedulerInfo info = new IDMSchedulerInfo(IDMSchedulerInterface.IDM_SCHEDULE_TYPE.SCHEDULE_TYPE_SERVERINIT);
        info.idmSetPushData(new Intent().putExtra("dm_message", Uri.parse("content://" + AUTHORITY + "/1")));
        new IDMPushBootStrapDMHandler(info).idmExecute();
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void dmPushStartsTheServersSessionUnderThePushedSessionId() throws Exception {
        // Fixed free space on /cache and the data directory for the session this push starts.
        ShadowStatFs.registerStats("/cache", 1 << 20, 1 << 20, 1 << 20);
        ShadowStatFs.registerStats(Environment.getDataDirectory().getPath(), 1 << 20, 1 << 20, 1 << 20);
        File pkg = File.createTempFile("delta", ".zip");
        // The stub server is given the package file and two strings; it listens on a free port,
        // read back through getPort().
        DmServer dm = DmServer.start(0, pkg, "NEW-VERSION", "Fixes");
        try {
            // init runs first, then the default server's AppAddr Addr row, matched by its path, is
            // pointed at the stub's port through the MO provider.
            InitExecutor.get().init();
            String server = app.getString(R.string.IDM_DEFAULT_SERVER_ID);
            ContentValues values = new ContentValues();
            values.put("path", "./DMAcc/x/AppAddr/AppAddrX/Addr");
            values.put("value", "http://127.0.0.1:" + dm.getPort() + "/dm");
            app.getContentResolver().update(Uri.withAppendedPath(IDMMoInterface.IDM_MO_CONTENT_URI, server),
                    values, "path = ?", new String[]{"./DMAcc/x/AppAddr/AppAddrX/Addr"});

            // UI mode 1 (background); the vendor part: no Wi-Fi background push, install type 1, at most 3 postpones
            ByteArrayOutputStream push = new ByteArrayOutputStream();
            push.writeBytes(new IDMTestPushMakerHandler().idmMakeDMNotification(1, server));
            push.writeBytes(new byte[]{0, 1, 1, 1, 2, 1, 3});
            byte[] noti = push.toByteArray();
            // Reads bytes 21 and 22 of the notification as one big-endian 16-bit number in
            // uppercase hex; bytes 0x01 and 0x2C give "12C".
            String session = String.format("%X", ((noti[21] & 0xFF) << 8) | (noti[22] & 0xFF));
            IDMReceiverInitApiCall.getInstance().idmServerInit(new Intent().putExtra("pdus", noti));
            // the session asks the server, which offers the package: the task waits for the download confirm
            for (int i = 0; i < 300 && new IDMAdapterActionInfo(session).idmGetFumoStatus() != 200; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            assertEquals(200, new IDMAdapterActionInfo(session).idmGetFumoStatus());
            // The task started by this push is stored with init type 2.
            assertEquals(2, new ActionInfoDao().getEntity(session).idmGetInitType());
            // the server answered in the pushed session: its Exec's correlator is that session id
            assertEquals(session, new IDMAdapterActionInfo(session).idmGetCorrelator());
            IDMFumoPostPoneInfoAdp postpone = new IDMFumoPostPoneInfoAdp(session);
            assertEquals(1, postpone.getInstallType());
            assertEquals(3, postpone.getPostponeMaxCount());
            // a background push opens no screen
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(shadowOf(app).getNextStartedActivity());
        } finally {
            // Runs even when an assert fails, so the server port and the temporary package are
            // always released.
            dm.stop();
            pkg.delete();
        }
    }
}
