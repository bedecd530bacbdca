/*
 * Robolectric tests of the enabler's copy-progress, download-confirm and install-confirm screens.
 * Each test seeds the rows of one task, asks IDMUIManager to open a screen, and checks the intent
 * it starts. It then builds the activity from that intent and drives it with progress updates, a
 * button click or a back key. Finally it checks the screen's state and the fumo status stored for
 * the task. The task id travels as the intent action, and every screen is built from the manager's
 * own intent, so the screen sees exactly what the manager sent.
 */
package com.dorbevia.fotaagent.enabler.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorbevia.fotaagent.enabler.adapter.IDMAdapterActionInfo;
import com.dorbevia.fotaagent.enabler.database.dao.ActionInfoDao;
import com.dorbevia.fotaagent.enabler.database.dao.FumoInfoDao;
import com.dorbevia.fotaagent.enabler.database.dao.PostponeInfoDao;
import com.dorbevia.fotaagent.enabler.fumo.IDMFumoInfo;
import com.dorbevia.fotaagent.enabler.fumo.IDMFumoInfoAdp;
import com.dorbevia.fotaagent.enabler.fumo.postpone.IDMFumoPostPoneInfo;
import com.dorbevia.fotaagent.enabler.fumo.postpone.IDMFumoPostPoneInfoAdp;
import com.dorbevia.fotaagent.enabler.ui.copyprogress.CopyProgressInfo;
import com.dorbevia.fotaagent.enabler.ui.interfaces.IDMUIEventInterface;
import com.dorbevia.fotaagent.enabler.utils.GuiUtils;
import com.dorbevia.service.actioninfo.IDMActionInfo;
import com.wssyncmldm.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class EnablerUiScreensTest {
    /**
     * One id shared by the seeded rows, the UI message payload and the action of every started
     * intent, so the asserts in open() can compare against it directly.
     */
    private static final String TASK = "T2";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Registers 1 << 20 blocks each as total, free and available for /cache and the data
        // directory, so any free-space check the screens run sees the same fixed size in every
        // test.
        ShadowStatFs.registerStats("/cache", 1 << 20, 1 << 20, 1 << 20);
        ShadowStatFs.registerStats(Environment.getDataDirectory().getPath(), 1 << 20, 1 << 20, 1 << 20);
    }

    /**
     * Calls replaceEntity on the action, fumo and postpone DAOs for TASK, so each test begins from
     * the given status with default fumo and postpone rows regardless of earlier tests.
     */
    private static void task(int status) {
        IDMActionInfo info = new IDMActionInfo();
        info.idmSetSessionId(TASK);
        info.idmSetFumoStatus(status);
        new ActionInfoDao().replaceEntity(info);
        new FumoInfoDao().replaceEntity(new IDMFumoInfo(TASK));
        new PostponeInfoDao().replaceEntity(new IDMFumoPostPoneInfo(TASK));
    }

    /** Opens the screen the way the UI manager does and returns it started. */
    private Activity open(IDMUIEventInterface.UIACTIVITY screen) {
        // Sends an activity-mode request for the screen with the task id as payload; idle() drains
        // whatever the manager queued on the main looper before the started intent is read.
        IDMUIManager.getInstance().idmSendMessage(IDMUIEventInterface.UIMODE.IDM_MODE_ACTIVITY, screen, true, 0L, TASK);
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The screen's key is the activity class name, so the same key checks the intent here and
        // loads the class for Class.forName below.
        assertEquals(screen.getKey(), intent.getComponent().getClassName());
        assertEquals(TASK, intent.getAction());
        try {
            // setup() runs create, start and resume with the manager's intent; a key that names no
            // class becomes an AssertionError so the test fails instead of throwing a checked
            // exception.
            return Robolectric.buildActivity(Class.forName(screen.getKey()).asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void copyProgressStaysIndeterminateUntilTheFirstUpdate() {
        // Status 45 with an object size of 1000 is the state in which the copy screen opens and
        // stays open; until any update arrives its bar is indeterminate.
        task(45);
        new IDMFumoInfoAdp(TASK).idmSetObjectSize(1000);
        Activity activity = open(IDMUIEventInterface.UIACTIVITY.IDM_ACTIVITY_COPY_PROGRESS);
        ProgressBar bar = activity.findViewById(R.id.enabler_progress);
        assertEquals(app.getString(R.string.STR_COPYING_UPDATE), text(activity, R.id.enabler_main_title));
        assertTrue(bar.isIndeterminate());
        assertFalse(activity.isFinishing());

        // One update for the same task, then a looper drain: the bar turns determinate at progress
        // 100 and the body shows a zero remaining time.
        CopyProgressInfo.update(1000, 100, TASK);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(bar.isIndeterminate());
        assertEquals(100, bar.getProgress());
        assertEquals("Time left: 00:00:00", text(activity, R.id.enabler_main_body));
        // the copy over (35) before its screen opens: that screen closes
        new IDMAdapterActionInfo(TASK).idmSetFumoStatus(35);
        // Opening the screen a second time, after the status was set to 35, yields an activity
        // that is already finishing.
        assertTrue(open(IDMUIEventInterface.UIACTIVITY.IDM_ACTIVITY_COPY_PROGRESS).isFinishing());
    }

    @Test
    public void downloadConfirmLaterCancelsTheTaskAndCloses() {
        // Status 200 is the state in which the download confirm screen is shown here with the
        // later button as its secondary button.
        task(200);
        Activity activity = open(IDMUIEventInterface.UIACTIVITY.IDM_ACTIVITY_DOWNLOAD_CONFIRM);
        assertEquals(app.getString(R.string.STR_FOTA_DOWNLOAD_CONFIRM), text(activity, R.id.enabler_main_body));
        Button later = activity.findViewById(R.id.enabler_secondary_button);
        assertEquals(app.getString(R.string.STR_BTN_LATER), later.getText().toString());
        // the last click (0 or another test's) must lie beyond the 150 ms double-click window
        ReflectionHelpers.setStaticField(GuiUtils.class, "mLastClickTime", -1000L);
        // The click passes the double-click guard, disables the button and finishes the screen;
        // the status stored for the task then differs from 200.
        later.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(later.isEnabled());
        assertTrue(activity.isFinishing());
        assertTrue(new IDMAdapterActionInfo(TASK).idmGetFumoStatus() != 200);
    }

    @Test
    public void installConfirmBackPostponesUnlessTheInstallIsForced() {
        task(50);
        // Install type 1 is set before the screen opens, and with it the secondary button reads
        // install overnight.
        new IDMFumoPostPoneInfoAdp(TASK).setInstallType(1);
        Activity activity = open(IDMUIEventInterface.UIACTIVITY.IDM_ACTIVITY_INSTALL_CONFIRM);
        assertEquals(app.getString(R.string.STR_BTN_INSTALL_OVERNIGHT),
                ((Button) activity.findViewById(R.id.enabler_secondary_button)).getText().toString());
        // With install type 1, back neither finishes the screen nor changes status 50.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        assertEquals(50, new IDMAdapterActionInfo(TASK).idmGetFumoStatus());

        // With install type 0 the same back key finishes the screen and stores status 220.
        new IDMFumoPostPoneInfoAdp(TASK).setInstallType(0);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(220, new IDMAdapterActionInfo(TASK).idmGetFumoStatus());
    }
}
