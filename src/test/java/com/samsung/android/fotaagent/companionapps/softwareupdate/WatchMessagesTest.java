/*
 * Exercises the watch's messaging with the CompanionPhone: MessageSender merging, replies to the
 * get_device_status menu request, which incoming envelopes are answered or dropped, refusal while
 * an install is requested, and a watch dialog mirrored on the phone and closed by its answer.
 * setUp starts the phone with answering off; only the dialog test turns it on. tearDown stops the
 * phone and clears the install flag held by IDMFumoInstallHandler. task() is package-level, so
 * WatchCopyTest builds its rows the same way.
 */
package com.samsung.android.fotaagent.companionapps.softwareupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import com.dorbevia.fotaagent.enabler.database.dao.ActionInfoDao;
import com.dorbevia.fotaagent.enabler.database.dao.FumoInfoDao;
import com.dorbevia.fotaagent.enabler.fumo.IDMFumoInfo;
import com.dorbevia.fotaagent.enabler.fumo.IDMFumoInstallHandler;
import com.dorbevia.fotaagent.enabler.ui.dialog.IDMUIDialogActivity;
import com.dorbevia.fotaagent.enabler.utils.DeviceUtils;
import com.dorbevia.service.actioninfo.IDMActionInfo;
import com.google.android.gms.wearable.Wearable;
import com.samsung.android.fotaagent.companionapps.softwareupdate.message.send.MessageSender;
import com.samsung.android.fotaagent.companionapps.softwareupdate.message.send.message.FinishDialogMessage;
import com.samsung.android.fotaagent.companionapps.softwareupdate.message.send.message.FinishUIMessage;
import com.samsung.android.fotaagent.companionapps.softwareupdate.message.send.message.ToastMessage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import stubs.servers.CompanionPhone;

/** The watch's messages both ways with the stand-in phone: sending, merging, the envelope rules, the menu. */
@RunWith(RobolectricTestRunner.class)
public class WatchMessagesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private CompanionPhone phone;

    @Before
    public void setUp() {
        phone = WatchPhone.start(app, new File("none"));
        phone.answering = false;
    }

    @After
    public void tearDown() {
        WatchPhone.stop();
        IDMFumoInstallHandler.setInstallRequested(false);
    }

    static void task(int status, long size) {
        // Writes an action row and a FUMO row for session "t1" with the given status, object size
        // and update version "FW2".
        IDMActionInfo info = new IDMActionInfo();
        info.idmSetSessionId("t1");
        info.idmSetFumoStatus(status);
        new ActionInfoDao().insertEntity(info);
        IDMFumoInfo fumo = new IDMFumoInfo("t1");
        fumo.idmSetObjectSize(size);
        fumo.idmSetUpdateFWVer("FW2");
        new FumoInfoDao().insertEntity(fumo);
    }

    private JSONObject reply(int i) throws Exception {
        // Parses the i-th raw envelope as received; an index past the end throws.
        return new JSONObject(phone.received.get(i));
    }

    /** The phone's copy of the watch's message with this id (replies travel on threads of their own). */
    private int find(String msgId) throws Exception {
        // Searches in arrival order and returns the first match; when none matches, the failure
        // lists everything received.
        for (int i = 0; i < phone.received.size(); i++) {
            if (reply(i).getString("msgId").equals(msgId)) {
                return i;
            }
        }
        throw new AssertionError(msgId + " not in " + phone.received);
    }

    private JSONObject data(int i) throws Exception {
        // data is a JSON string inside the envelope, so it is parsed a second time.
        return new JSONObject(reply(i).getString("data"));
    }

    private void awaitReplies(int n) throws Exception {
        // n counts everything received, so tests that clear the list count again from zero.
        assertTrue(WatchPhone.runUntil(app, () -> phone.received.size() >= n, 15000));
    }

    @Test
    public void senderMergesMessagesIntoOneEnvelope() throws Exception {
        // Three messages in one send give one envelope whose msgId lists each id in order;
        // FinishDialogMessage's id is finish_ui as well, as the assertion shows.
        new MessageSender(new FinishDialogMessage(), new ToastMessage("hi"), new FinishUIMessage()).send();
        awaitReplies(1);
        assertEquals("finish_ui,toast,finish_ui", reply(0).getString("msgId"));
        assertEquals("4", reply(0).getString("msgType"));
        assertEquals(DeviceUtils.getBTAddressForDeviceId(), reply(0).getString("deviceId"));
        // the later message's value wins for a shared key
        assertEquals("all", data(0).getString("ui"));
        assertEquals("hi", data(0).getString("text"));
    }

    @Test
    public void deviceStatusIsAnswered() throws Exception {
        // Before any task exists, the reply is a single activity message that shows nothing.
        phone.send("menu", "menu_operation", "get_device_status");
        awaitReplies(1);
        assertEquals("activity", reply(0).getString("msgId"));
        assertEquals("IDM_ACTIVITY_NONE", data(0).getString("uiactivity"));
        assertEquals("false", data(0).getString("show_activity"));

        // Cleared so the count and indices below cover only the second answer.
        phone.received.clear();
        task(200, 1234);
        phone.send("menu", "menu_operation", "get_device_status");
        // Two envelopes are expected, the merged notification and activity plus a separate badge,
        // in no fixed order, hence find().
        awaitReplies(2);
        int i = find("notification,activity");
        assertEquals("IDM_NOTIFICATION_DOWNLOAD_CONFIRM", data(i).getString("notification_type"));
        assertEquals("IDM_ACTIVITY_DOWNLOAD_CONFIRM", data(i).getString("uiactivity"));
        // All data values arrive as strings, sizes and booleans included.
        assertEquals("1234", data(i).getString("firmware_size"));
        assertEquals("true", data(i).getString("download_on_companion"));
        find("badge");
    }

    private void deliver(String envelope) {
        // Delivered straight to the watch on path /wfota from node "phone", bypassing
        // CompanionPhone, so malformed envelopes can be sent.
        Wearable.deliverMessage(app, "phone", "/wfota", envelope.getBytes());
    }

    @Test
    public void envelopeRules() throws Exception {
        String status = "{\"menu_operation\":\"get_device_status\"}";
        // A foreign deviceId makes the watch stop treating itself as the active device.
        deliver("{\"msgId\":\"menu\",\"deviceId\":\"other\",\"data\":" + JSONObject.quote(status) + "}");
        assertTrue(WatchPhone.runUntil(app, () -> !WearUtil.getInstance().isActiveDevice(), 2000));
        // This envelope lacks msgId, the next lacks data, and the one after is not JSON; none of
        // the three gets a reply.
        deliver("{\"deviceId\":\"freepass\",\"data\":" + JSONObject.quote(status) + "}");
        deliver("{\"msgId\":\"menu\",\"deviceId\":\"freepass\"}");
        deliver("not json");
        // data as a nested object works as well as a string, from this watch's own device id
        deliver("{\"msgId\":\"menu\",\"deviceId\":\"" + DeviceUtils.getBTAddressForDeviceId() + "\",\"data\":" + status + "}");
        awaitReplies(1);
        // A never-true condition simply waits 300 ms more, so a late extra reply would show in the
        // count below.
        WatchPhone.runUntil(app, () -> false, 300);
        assertEquals(1, phone.received.size());
        // The valid envelope carrying the watch's own id makes it the active device again.
        assertTrue(WearUtil.getInstance().isActiveDevice());
    }

    @Test
    public void messageWhileInstallRequestedIsRefused() throws Exception {
        IDMFumoInstallHandler.setInstallRequested(true);
        phone.send("menu", "menu_operation", "get_device_status");
        awaitReplies(1);
        // The same 300 ms wait proves the menu request itself got no reply besides the toast.
        WatchPhone.runUntil(app, () -> false, 300);
        assertEquals(1, phone.received.size());
        assertEquals("toast", reply(0).getString("msgId"));
        // The only reply is a toast asking the user to wait.
        assertEquals(app.getString(com.wssyncmldm.R.string.STR_COMMON_PLZ_WAIT), data(0).getString("text"));
    }

    @Test
    public void watchDialogReachesThePhoneWhoseAnswerClosesIt() throws Exception {
        task(30, 10);
        // UI mode 1: the watch shows its dialogs
        new ActionInfoDao().update("t1", "uimode", 1);
        phone.answering = true;
        // The phone reports a download error with code -15; the watch answers with the retry
        // dialog checked below.
        phone.dl("occur_error", "error", -15);
        assertTrue(WatchPhone.runUntil(app, () -> shadowOf(app).peekNextStartedActivity() != null, 15000));
        // Robolectric only records started activities, so the recorded intent is built into a real
        // activity to run its lifecycle.
        Activity dialog = Robolectric.buildActivity(IDMUIDialogActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // Matches the dialog message id; the final check instead matches the escaped text of a ui
        // field nested in the data string.
        assertTrue(WatchPhone.runUntil(app, () -> phone.received.stream().anyMatch(m -> m.contains("\"dialog\"")), 15000));
        int i = find("dialog");
        assertEquals(app.getString(com.wssyncmldm.R.string.STR_FOTA_DOWNLOAD_FAIL_RETRY_CONFIRM), data(i).getString("message"));
        assertEquals("DOWNLOAD_RETRY_CONFIRM_CONTINUE", data(i).getString("positive_button_operation"));
        // Only the positive button carries an operation; the negative one is NONE.
        assertEquals("NONE", data(i).getString("negative_button_operation"));
        // the phone's Cancel closes the watch's dialog, and the phone hears of it
        assertTrue(WatchPhone.runUntil(app, () -> dialog.isFinishing()
                && phone.received.stream().anyMatch(m -> m.contains("\\\"ui\\\":\\\"dialog")), 15000));
    }
}
