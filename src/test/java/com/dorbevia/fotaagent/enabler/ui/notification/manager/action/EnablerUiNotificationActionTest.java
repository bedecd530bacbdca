/*
 * Robolectric tests of the notification action buttons. Each test seeds one task at a status and
 * takes the actions that NotificationActionList builds for a list and task id. It fires their
 * PendingIntents and checks the stored fumo status, the posted notification, the overnight state
 * and any open screen. A broadcast to NotificationActionReceiver that carries an action index but
 * no task id is shown to change nothing. The last test checks the index-to-item mapping and the
 * button titles of the countdown list.
 */
package com.dorbevia.fotaagent.enabler.ui.notification.manager.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import androidx.core.app.NotificationCompat;

import com.dorbevia.fotaagent.enabler.adapter.IDMAdapterActionInfo;
import com.dorbevia.fotaagent.enabler.database.dao.ActionInfoDao;
import com.dorbevia.fotaagent.enabler.database.dao.FumoInfoDao;
import com.dorbevia.fotaagent.enabler.database.dao.PostponeInfoDao;
import com.dorbevia.fotaagent.enabler.fumo.IDMFumoInfo;
import com.dorbevia.fotaagent.enabler.fumo.postpone.IDMFumoPostPoneInfo;
import com.dorbevia.fotaagent.enabler.ui.downloadconfirm.DownloadConfirmActivity;
import com.dorbevia.fotaagent.enabler.ui.installconfirm.InstallOvernightStatus;
import com.dorbevia.fotaagent.enabler.ui.notification.manager.NotificationId;
import com.dorbevia.service.actioninfo.IDMActionInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EnablerUiNotificationActionTest {
    /**
     * Task id used for the seeded rows, the action lists and the screen intent's action.
     */
    private static final String TASK = "T1";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        ShadowStatFs.registerStats("/cache", 1 << 20, 1 << 20, 1 << 20);
        ShadowStatFs.registerStats(Environment.getDataDirectory().getPath(), 1 << 20, 1 << 20, 1 << 20);
    }

    private static void task(int status) {
        IDMActionInfo info = new IDMActionInfo();
        info.idmSetSessionId(TASK);
        info.idmSetFumoStatus(status);
        new ActionInfoDao().replaceEntity(info);
        new FumoInfoDao().replaceEntity(new IDMFumoInfo(TASK));
        new PostponeInfoDao().replaceEntity(new IDMFumoPostPoneInfo(TASK));
    }

    /**
     * Reads the status back through the adapter rather than the DAO, so the tests see whatever the
     * action handlers stored.
     */
    private static int status() {
        return new IDMAdapterActionInfo(TASK).idmGetFumoStatus();
    }

    /**
     * Sends the action's PendingIntent as a tap would and drains the main looper so the receiver
     * and anything it posts have run before the asserts.
     */
    private static void tap(NotificationCompat.Action action) throws Exception {
        action.getActionIntent().send();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void downloadButtonReachesTheOperatorAndATapWithoutTaskIdIsDropped() throws Exception {
        task(200);
        // Only the action index (10, the download item) is sent; without a task id extra the tap
        // is dropped and the status stays 200.
        app.sendBroadcast(new Intent(app, NotificationActionReceiver.class)
                .putExtra(NotificationActionList.ACTION_INDEX_KEY, 10));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(200, status());

        // The download confirm screen is open with the task id as its intent action, so the test
        // can check that the notification tap also finishes it.
        Activity screen = Robolectric.buildActivity(DownloadConfirmActivity.class, new Intent(TASK)).setup().get();
        // At status 200 the download confirm list holds a single Download action.
        List<NotificationCompat.Action> actions = NotificationActionList.DOWNLOAD_CONFIRM.getActionList(app, TASK);
        assertEquals(1, actions.size());
        assertEquals("Download", actions.get(0).getTitle().toString());
        tap(actions.get(0));
        assertNotEquals(200, status());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void overnightButtonRemovesTheNotificationAndSchedulesTheInstallOnce() throws Exception {
        task(50);
        // A plain notification posted under the common id, so the test can later tell whether that
        // exact object is still posted.
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        Notification installConfirm = new Notification();
        nm.notify(NotificationId.IDM_NOTIFICATION_ID_COMMON.getId(), installConfirm);

        List<NotificationCompat.Action> actions = NotificationActionList.INSTALL_CONFIRM.getActionList(app, TASK);
        assertEquals(2, actions.size());
        // The second of the two install-confirm actions is the overnight one in this test.
        tap(actions.get(1));
        // the install confirm's notification is gone; the postponed install may post its own
        assertNotSame(installConfirm, shadowOf(nm).getNotification(NotificationId.IDM_NOTIFICATION_ID_COMMON.getId()));
        assertEquals(220, status());
        // Tapping overnight stores status 220 and marks the task's overnight status SCHEDULED.
        assertEquals(InstallOvernightStatus.SCHEDULED, InstallOvernightStatus.getStatus(TASK));
        // once scheduled, the install confirm offers install now only
        assertEquals(1, NotificationActionList.INSTALL_CONFIRM.getActionList(app, TASK).size());
    }

    @Test
    public void actionIndexesMapToTheirItems() {
        // Indexes 10, 20, 21 and 22 map to their items; 0 and 99, which match no item, fall back
        // to NONE.
        assertEquals(NotificationActionList.ActionItem.DOWNLOAD_CONFIRM_DOWNLOAD, NotificationActionList.ActionItem.get(10));
        assertEquals(NotificationActionList.ActionItem.INSTALL_CONFIRM_INSTALL_NOW, NotificationActionList.ActionItem.get(20));
        assertEquals(NotificationActionList.ActionItem.INSTALL_CONFIRM_INSTALL_OVERNIGHT, NotificationActionList.ActionItem.get(21));
        assertEquals(NotificationActionList.ActionItem.INSTALL_CONFIRM_INSTALL_LATER, NotificationActionList.ActionItem.get(22));
        assertEquals(NotificationActionList.ActionItem.NONE, NotificationActionList.ActionItem.get(0));
        assertEquals(NotificationActionList.ActionItem.NONE, NotificationActionList.ActionItem.get(99));
        // The countdown list offers install now first and install later second.
        List<NotificationCompat.Action> countdown = NotificationActionList.INSTALL_CONFIRM_COUNTDOWN.getActionList(app, TASK);
        assertEquals("Install now", countdown.get(0).getTitle().toString());
        assertEquals("Install later", countdown.get(1).getTitle().toString());
    }
}
