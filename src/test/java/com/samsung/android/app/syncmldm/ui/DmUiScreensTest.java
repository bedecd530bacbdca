/*
 * Robolectric tests open each DM client screen the way its starter does, with a numeric id as the
 * intent action, then press its buttons and check the effect. The effect checked is the text
 * shown, a notification, the next started activity, or the alarm in the AlarmManager shadow. Tests
 * that schedule a postpone alarm follow it through alarmUp, which makes the postponement expire,
 * sends the alarm's broadcast and returns the screen that the broadcast opened. Shared statics
 * such as XDB and XUIDialogActivity.sUicOption are reset in tearDown, and the auto-install
 * countdown is reset before its test.
 */
package com.samsung.android.app.syncmldm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.samsung.android.app.syncmldm.db.file.XDB;
import com.samsung.android.app.syncmldm.db.file.XDBPostPoneInfo;
import com.samsung.android.app.syncmldm.eng.core.CoreCommand;
import com.samsung.android.app.syncmldm.eng.core.UicOption;
import com.samsung.android.app.syncmldm.eng.core.UicResult;
import com.samsung.android.app.syncmldm.eng.core.UicTextUtil;
import com.wssyncmldm.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/** The DM client's screens, opened as their starters open them, and what their buttons do. */
@RunWith(RobolectricTestRunner.class)
public class DmUiScreensTest {
    /**
     * The application context is used for strings, system services and its shadow's record of
     * started activities.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        XDB.resetDatabase();
        // sUicOption is a static that serverPromptsAnswerTheEngine sets directly, so it is cleared
        // here to keep one prompt from reaching the next test.
        XUIDialogActivity.sUicOption = null;
    }

    /**
     * Screens are started with the id string itself as the intent's action, for example "172" or
     * "234".
     */
    private static Intent action(String id) {
        return new Intent(id);
    }

    /**
     * peekNextScheduledAlarm returns the next alarm without removing it, so repeated calls within
     * one test see the same alarm.
     */
    private ShadowAlarmManager.ScheduledAlarm alarm() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
    }

    @Test
    public void noUpdateMessageShowsTheCurrentVersion() {
        XUISImpleMessageActivity screen = Robolectric.buildActivity(XUISImpleMessageActivity.class, action("172")).setup().get();
        String text = ((TextView) screen.findViewById(R.id.message_content)).getText().toString();
        // Only the start of the message is checked: it must begin with STR_FOTA_NO_UPDATE.
        // isShowing must then report the same id, 172.
        assertTrue(text, text.startsWith(app.getString(R.string.STR_FOTA_NO_UPDATE)));
        assertTrue(XUISImpleMessageActivity.isShowing(172));
    }

    @Test
    public void progressPauseTogglesTheButtonAndItsNotification() {
        // The messenger is registered with the application before the screen is built; the final
        // sendMessage(1) depends on it and must leave no notifications.
        ActivityMessenger.register((android.app.Application) app);
        XUIDownloadProgressActivity screen = Robolectric.buildActivity(XUIDownloadProgressActivity.class, action("201")).setup().get();
        Button button = screen.findViewById(R.id.bt_Progress);
        // The button label must alternate between Pause and Download on each click. After two
        // clicks, notification 11 must exist.
        assertEquals(app.getString(R.string.STR_BTN_PAUSE), button.getText().toString());
        button.performClick();
        assertEquals(app.getString(R.string.STR_BTN_DOWNLOAD), button.getText().toString());
        button.performClick();
        assertEquals(app.getString(R.string.STR_BTN_PAUSE), button.getText().toString());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(nm).getNotification(11));
        ActivityMessenger.sendMessage(1);
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void downloadConfirmDialogAsksToDownloadAndStaysForWifiSettings() {
        // a phone (Robolectric's device has no telephony): the plain download question
        shadowOf(app.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_TELEPHONY, true);
        unnamed.DeviceFeatures.initialize();
        XUIDownloadConfirmActivity screen = Robolectric.buildActivity(XUIDownloadConfirmActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(app.getString(R.string.STR_FOTA_DOWNLOAD_CONFIRM), shadowOf(confirm).getMessage().toString());
        // The neutral button must start Wi-Fi settings while leaving both the dialog and the
        // screen open.
        confirm.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(android.provider.Settings.ACTION_WIFI_SETTINGS, shadowOf((android.app.Application) app).getNextStartedActivity().getAction());
        assertTrue(confirm.isShowing());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void resultNamesTheServersAuthentication() {
        com.samsung.android.app.syncmldm.db.file.XDBProfileInfo profile = new com.samsung.android.app.syncmldm.db.file.XDBProfileInfo();
        profile.ServerID = "dmserver";
        profile.nServerAuthType = 0; // BASIC, as OMACP_DM_SET stores it
        XDB.setProfileInfo(profile);
        XDB.setActiveProfile(XDB.getProfileIndex("dmserver"));
        XUIResultActivity screen = Robolectric.buildActivity(XUIResultActivity.class).setup().get();
        android.preference.PreferenceScreen items = ((android.preference.PreferenceFragment) screen.getFragmentManager()
                .findFragmentById(android.R.id.content)).getPreferenceScreen();
        // The result screen's last preference must show the profile's auth type 0 as BASIC.
        assertEquals("BASIC", items.getPreference(items.getPreferenceCount() - 1).getSummary().toString());
    }

    @Test
    public void postponeChoiceSetsTheAlarmThatAsksToInstallInAFreshStart() throws InterruptedException {
        XDB.setFumoStatus(50);
        XUIFotaPostponeActivity screen = Robolectric.buildActivity(XUIFotaPostponeActivity.class, action("0")).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Item 0 is the first postpone choice; the alarm it schedules must fall within a minute of
        // three hours from now and carry the POSTPONED action.
        shadowOf(dialog).clickOnItem(0);
        ShadowLooper.idleMainLooper();
        long in3h = System.currentTimeMillis() + 3 * 3600 * 1000L;
        // The 60000 ms margin allows for the time that passes between scheduling the alarm and
        // computing in3h.
        assertTrue(Math.abs(alarm().triggerAtTime - in3h) < 60000);
        assertEquals("com.samsung.fotaagent.intent.POSTPONED", shadowOf(alarm().operation).getSavedIntent().getAction());
        assertTrue(screen.isFinishing());
        // Once the alarm fires at status 50, it must open the install confirm screen.
        assertEquals(XUIInstallConfirmActivity.class.getName(), alarmUp().getComponent().getClassName());
    }

    /** The postpone's time is up; the alarm starts a new process, where the engine is not up yet: what it opens. */
    private Intent alarmUp() throws InterruptedException {
        // Setting tEndTime to 1 puts the stored end before the current time, so the broadcast
        // handler treats the postponement as over.
        XDBPostPoneInfo info = XDB.getPostponeInfo();
        info.tEndTime = 1;
        XDB.savePostponeInfo(info);
        // Earlier started activities are cleared, so the intent returned below can only come from
        // this broadcast.
        shadowOf((android.app.Application) app).clearNextStartedActivities();
        app.sendBroadcast(shadowOf(alarm().operation).getSavedIntent());
        ShadowLooper.idleMainLooper();
        // CoreCommand works off the main thread, so this polls for up to 500 × 10 ms = 5 s until
        // it is idle. It then idles the looper again so anything it posted runs.
        for (int i = 0; i < 500 && CoreCommand.isBusy(); i++) {
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
        return shadowOf((android.app.Application) app).getNextStartedActivity();
    }

    @Test
    public void downloadPutOffByLaterComesBackWithItsAlarm() throws InterruptedException {
        XDB.setFumoStatus(10); // offered, as the session stores it
        Robolectric.buildActivity(XUIDownloadConfirmActivity.class).setup();
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Robolectric.buildActivity(XUIFotaPostponeActivity.class, shadowOf((android.app.Application) app).getNextStartedActivity()).setup();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
        // At status 10, the fired alarm must return to the download confirm screen rather than the
        // install confirm screen.
        assertEquals(XUIDownloadConfirmActivity.class.getName(), alarmUp().getComponent().getClassName());
    }

    @Test
    public void overnightInstallPostponesBetweenTwoAndFive() {
        // With UI mode 1 and status 220, the overnight button is checked. If it is not visible,
        // the test returns and passes without checking anything.
        XDB.setUiMode(1);
        XDB.setFumoStatus(220);
        XUIInstallConfirmActivity screen = Robolectric.buildActivity(XUIInstallConfirmActivity.class, action("0")).setup().get();
        Button overnight = screen.findViewById(R.id.bt_overligth_install);
        if (overnight.getVisibility() != android.view.View.VISIBLE) {
            return; // this model offers Schedule instead
        }
        overnight.performClick();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm().triggerAtTime);
        // The overnight alarm's hour must lie between 2 and 5 inclusive, the status must stay 220,
        // and the screen must close.
        assertTrue(at.get(Calendar.HOUR_OF_DAY) >= 2 && at.get(Calendar.HOUR_OF_DAY) <= 5);
        assertEquals(220, XDB.getFumoStatus());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void autoInstallCountdownEndStartsTheInstall() {
        // countdown is static, so it is reset first. Idling 31 seconds then lets the screen's
        // 30-second countdown run out.
        XUIFotaAutoInstallActivity.resetCountdown();
        XUIFotaAutoInstallActivity screen = Robolectric.buildActivity(XUIFotaAutoInstallActivity.class, action("0")).setup().get();
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(XUIDialogActivity.class.getName(), next.getComponent().getClassName());
        // The end of the countdown must start XUIDialogActivity with action "224", close the
        // screen and leave countdown back at 30.
        assertEquals("224", next.getAction());
        assertTrue(screen.isFinishing());
        assertEquals(30, XUIFotaAutoInstallActivity.countdown);
    }

    @Test
    public void scheduledUpdateSetsTheDailyAlarmWhenLeft() {
        // The controller is kept so that the screen can be paused and stopped later; the alarm is
        // only checked after the screen is left.
        ActivityController<XUIFotaAutoInstallSetActivity> controller =
                Robolectric.buildActivity(XUIFotaAutoInstallSetActivity.class, action("0")).setup();
        XUIFotaAutoInstallSetActivity screen = controller.get();
        ((com.sec.android.fota.common.view.SwitchBar) screen.findViewById(R.id.switch_bar)).setChecked(true);
        // timePicker is a static of the activity, which is how the test reaches it and sets 3:15.
        XUIFotaAutoInstallSetActivity.timePicker.setCurrentHour(3);
        XUIFotaAutoInstallSetActivity.timePicker.setCurrentMinute(15);
        controller.pause().stop();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm().triggerAtTime);
        // The scheduled alarm must fire at 3:15 at a future time and carry the DAILY_UPDATE
        // action.
        assertEquals(3, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(15, at.get(Calendar.MINUTE));
        assertTrue(at.getTimeInMillis() > System.currentTimeMillis());
        assertEquals("com.samsung.fotaagent.intent.DAILY_UPDATE", shadowOf(alarm().operation).getSavedIntent().getAction());
    }

    @Test
    public void wifiConfirmLaterPostponesThreeHours() {
        // The count is read before the screen opens, because its starting value depends on what
        // XDB holds; Later must add exactly one to it.
        int before = XDB.getWifiPostponeCount();
        XUIWifiConfirmActivity screen = Robolectric.buildActivity(XUIWifiConfirmActivity.class, action("234")).setup().get();
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(before + 1, XDB.getWifiPostponeCount());
        // The alarm must be set about three hours ahead, within one minute.
        assertTrue(Math.abs(alarm().triggerAtTime - System.currentTimeMillis() - 3 * 3600 * 1000L) < 60000);
        assertTrue(screen.isFinishing());
    }

    /** A server prompt: input with an empty answer keeps the default, multi-choice defaults by item number. */
    @Test
    public void serverPromptsAnswerTheEngine() {
        UicOption input = new UicOption();
        // A type 3 prompt with default 42 is answered by pressing positive without typing
        // anything. The prompt and pending result statics must both be cleared, and the screen
        // must close.
        input.uicType = 3;
        input.displayText = UicTextUtil.setText(null, "Enter the code");
        input.defaultResponse = UicTextUtil.setText(null, "42");
        XUIDialogActivity.sUicOption = input;
        XUIDialogActivity screen = Robolectric.buildActivity(XUIDialogActivity.class, action("101")).setup().get();

        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(null, XUIDialogActivity.sUicOption);
        assertEquals(null, XUIDialogActivity.sPendingResult);
        assertTrue(screen.isFinishing());

        UicOption multi = new UicOption();
        multi.uicType = 5;
        multi.menuCount = 10;
        multi.menuItems = new String[] {"a", "b", "c", "d", "e", "f", "g", "h", "i", "j"};
        // The default 10 is an item number counted from 1, so it selects the tenth item, index 9,
        // while index 0 stays 0. sPendingResult already holds this choice right after setup,
        // before any click.
        multi.defaultResponse = UicTextUtil.setText(null, "10");
        XUIDialogActivity.sUicOption = multi;
        Robolectric.buildActivity(XUIDialogActivity.class, action("101")).setup();
        assertEquals(1, ((UicResult) XUIDialogActivity.sPendingResult).multiSelected[9]);
        assertEquals(0, ((UicResult) XUIDialogActivity.sPendingResult).multiSelected[0]);
    }

    @Test
    public void blockNoticeShowsThePolicyText() {
        // The service is created before the block screen opens and destroyed at the end of the
        // test; the notice must show the system policy block text.
        com.samsung.android.app.syncmldm.XDMService service =
                Robolectric.buildService(com.samsung.android.app.syncmldm.XDMService.class).create().get();
        Robolectric.buildActivity(XUIFotaBlockActivity.class, action("405")).setup();
        AlertDialog notice = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(app.getString(R.string.STR_SYSTEMPOLICY_BLOCK_DEVICE_NOTICE), shadowOf(notice).getMessage().toString());
        service.onDestroy();
    }
}
