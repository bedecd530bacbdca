/*
 * Lets the user set the time of a scheduled software install, either once or repeating daily, and
 * stores it when the screen stops. onCreate reads the stored switch state, the daily flag and a
 * time from XDB, and fills the widgets; the switch shows or hides the picker; onStop calls
 * scheduleReservation, which writes the choice back to XDB, sets the AlarmManager alarm and may
 * rewrite the postpone record. The view fields are static so that the static
 * updateLayoutForOrientation can reach them, and they are null until onCreate binds them.
 */
package com.samsung.android.app.syncmldm.ui;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import com.samsung.android.app.fotaclient.FotaApplication;
import com.samsung.android.app.fotaclient.log.AppLog;
import com.samsung.android.app.syncmldm.XDMAlarmReceiver;
import com.samsung.android.app.syncmldm.XDMService;
import com.samsung.android.app.syncmldm.db.file.XDB;
import com.samsung.android.app.syncmldm.db.file.XDBPostPoneInfo;
import com.samsung.android.app.syncmldm.interfaces.XDMInterface;
import com.samsung.android.feature.FloatingFeature;
import com.samsung.android.view.SamsungLayoutParams;
import com.sec.android.fota.common.view.OnSwitchCheckedListener;
import com.sec.android.fota.common.view.SwitchBar;
import com.sec.android.fota.variant.view.CheckBox;
import com.sec.android.fota.variant.view.SecTimePicker;
import com.wssyncmldm.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

import unnamed.ActivityChecker;
import unnamed.DeviceFeatures;
import unnamed.NetworkState;

public class XUIFotaAutoInstallSetActivity extends Activity implements XDMInterface,
        OnSwitchCheckedListener {
    /**
     * Static views are shared between instances and with the static helpers; each is null until
     * onCreate runs.
     */
    static SecTimePicker timePicker = null;
    private static CheckBox dailyCheckBox = null;
    private static SwitchBar switchBar = null;
    private static TextView switchText = null;
    private static LinearLayout switchBarDivider = null;
    private static TextView selectionDivider = null;
    private static LinearLayout leftMargin = null;
    private static LinearLayout rightMargin = null;
    private static LinearLayout leftOutlineStroke = null;
    private static LinearLayout rightOutlineStroke = null;
    private static LinearLayout timepickerUpperPadding = null;
    private static ScrollView scrollView = null;
    /**
     * Makes the picker's flip animation play at most once for each onCreate.
     */
    private boolean animationStarted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        animationStarted = false;
        setContentView(R.layout.xfotaui_autoinstall_reservation);

        getActionBar().setTitle(R.string.STR_SCHEDULED_UPDATE);

        switchBar = (SwitchBar)findViewById(R.id.switch_bar);
        switchBar.setEnabled(true);
        // The switch starts on only when a positive install time is stored, so -1 (cleared) and 0
        // both read as off.
        switchBar.setChecked(XDB.getInstallTime() > 0);
        switchBar.show();
        switchBar.addOnSwitchChangeListener(this);

        switchText = (TextView)findViewById(R.id.switch_text);
        dailyCheckBox = (CheckBox)findViewById(R.id.checkBox_Daily);
        timePicker = (SecTimePicker)findViewById(R.id.autoinstall_timepicker);
        selectionDivider = (TextView)findViewById(R.id.selection_divider);
        // Both focus listeners close the soft keyboard that the time picker may have opened.
        switchBar.getSwitch().setOnFocusChangeListener(createFocusListener());
        dailyCheckBox.setOnFocusChangeListener(createFocusListener());
        leftMargin = (LinearLayout)findViewById(R.id.left_margin);
        rightMargin = (LinearLayout)findViewById(R.id.right_margin);
        leftOutlineStroke = (LinearLayout)findViewById(R.id.left_outline_stroke);
        rightOutlineStroke = (LinearLayout)findViewById(R.id.right_outline_stroke);
        switchBarDivider = (LinearLayout)findViewById(R.id.switch_bar_divider);
        timepickerUpperPadding = (LinearLayout)findViewById(R.id.timepicker_upper_padding);
        scrollView = (ScrollView)findViewById(R.id.scrollView_autoinstall);
        scrollView.setFocusable(false);

        boolean isDaily = XDB.isDailyUpdate();
        dailyCheckBox.setChecked(isDaily);

        boolean is24HourMode = DateFormat.is24HourFormat(this);
        if (is24HourMode) {
            timePicker.setIs24HourView(true);
        }

        AppLog.Logger.info("xdbGetPostponeStatus" + XDB.getPostponeStatus());
        int hour = 0;
        int minute = 0;

        // The picker's start time comes from the postpone end time when the postpone status is 4;
        // otherwise it comes from the daily time or the one-time install time, chosen by the
        // stored daily flag.
        if (XDB.getPostponeStatus() == 4) {
            XDBPostPoneInfo postponeInfo = XDB.getPostponeInfo();

            GregorianCalendar cal = new GregorianCalendar();
            cal.setTimeInMillis(postponeInfo.tEndTime);
            hour = cal.get(Calendar.HOUR_OF_DAY);
            minute = cal.get(Calendar.MINUTE);
        } else {
            long alarmTime = -1;
            if (isDaily) {
                AppLog.Logger.info("DAILY UPDATE");
                alarmTime = XDB.getDailyUpdateTime();
            } else {
                AppLog.Logger.info("ONCE UPDATE");
                alarmTime = XDB.getInstallTime();
            }

            // A stored -1 means no time, so the picker falls back to 02:00.
            if (alarmTime != -1) {
                GregorianCalendar cal = new GregorianCalendar();
                cal.setTimeInMillis(alarmTime);
                hour = cal.get(Calendar.HOUR_OF_DAY);
                minute = cal.get(Calendar.MINUTE);
            } else {
                // No stored time: default to 02:00
                hour = 2;
                minute = 0;
            }
        }
        AppLog.Logger.info(String.format("hour : %d, Min : %d", hour, minute));
        timePicker.setCurrentHour(hour);
        timePicker.setCurrentMinute(minute);
        // Orientation layout runs after every view is bound, and the visibility update also starts
        // the flip animation if the switch is already on.
        updateLayoutForOrientation(this, getWindow());
        updateTimePickerVisibility();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        AppLog.Logger.info("configurationChanged(),newConfig=" + newConfig);
        super.onConfigurationChanged(newConfig);
        // Reapplies margins and window flags when a configuration change reaches this activity
        // instead of recreating it.
        updateLayoutForOrientation(this, getWindow());
    }

    @Override
    protected void onResume() {
        AppLog.Logger.info("");
        super.onResume();
    }

    /**
     * Static, and it checks each view for null, so it only changes the views that onCreate has
     * already bound; the window part always runs.
     */
    public static void updateLayoutForOrientation(Context context, Window window) {
        int orientation = context.getResources().getConfiguration().orientation;
        AppLog.Logger.info("landscape mode : " + orientation);
        if (leftMargin != null && rightMargin != null && leftOutlineStroke != null
                && rightOutlineStroke != null) {
            // The side margins and outline strokes show only on a tablet in landscape; every other
            // case hides them.
            if (DeviceFeatures.isTablet() && (orientation == Configuration.ORIENTATION_LANDSCAPE)) {
                leftMargin.setVisibility(View.VISIBLE);
                rightMargin.setVisibility(View.VISIBLE);
                leftOutlineStroke.setVisibility(View.VISIBLE);
                rightOutlineStroke.setVisibility(View.VISIBLE);
            } else {
                leftMargin.setVisibility(View.GONE);
                rightMargin.setVisibility(View.GONE);
                leftOutlineStroke.setVisibility(View.GONE);
                rightOutlineStroke.setVisibility(View.GONE);
            }

        }
        if (ActivityChecker.useFlatSwitchBar()) {
            if (switchBar != null && switchText != null && timepickerUpperPadding != null
                    && switchBarDivider != null) {
                // TextUtils.isEmpty covers both a missing and an empty theme setting; only then is
                // the bar background brightened by adding rgb(7,7,7) to each pixel.
                if (TextUtils.isEmpty(Settings.System.getString(context.getContentResolver(),
                        "current_sec_active_themepackage"))) {
                    AppLog.Logger.info("change switch bar background");
                    switchBar.getBackground().setColorFilter(
                            Color.rgb(7, 7, 7), PorterDuff.Mode.ADD);
                }

                AppLog.Logger.info("change switch bar text, divider");
                // setTextSize(float) uses scaled pixels, so this is 16sp on phones and 18sp on
                // tablets.
                float switchTextSize = 16;
                if (DeviceFeatures.isTablet()) {
                    switchTextSize = 18;
                }
                switchText.setTextSize(switchTextSize);
                switchBarDivider.setVisibility(View.VISIBLE);
                timepickerUpperPadding.setVisibility(View.GONE);
                switchBar.setElevation(0);

            }
        }

        WindowManager.LayoutParams winParams = window.getAttributes();

        // Hide Status Bar on Landscape View
        String isTypeA = FloatingFeature.getInstance().getString("SEC_FLOATING_FEATURE_COMMON_CONFIG_HIDE_STATUS_BAR");
        // Only when the feature string is exactly "LAND": landscape sets FLAG_FULLSCREEN and the
        // extra flag bits 2 and 1, while portrait clears FLAG_FULLSCREEN and bit 2 but leaves bit
        // 1 set.
        if ("LAND".equals(isTypeA)) {
            AppLog.Logger.info("reset window layoutparams");
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                winParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                SamsungLayoutParams.setSamsungFlags(winParams, SamsungLayoutParams.getSamsungFlags(winParams) | 2);
                SamsungLayoutParams.setSamsungFlags(winParams, SamsungLayoutParams.getSamsungFlags(winParams) | 1);
                window.setAttributes(winParams);
            } else {
                winParams.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                SamsungLayoutParams.setSamsungFlags(winParams, SamsungLayoutParams.getSamsungFlags(winParams) & (~2));
                window.setAttributes(winParams);
            }
        }
    }

    /**
     * Builds today's date at the chosen hour and minute, with seconds and milliseconds at zero,
     * then moves it one day ahead if that moment has already passed. Example: at 14:30, picking
     * 02:00 gives today 02:00, which is earlier than now, so 86,400,000 ms (24 h) are added and
     * the result is tomorrow 02:00.
     */
    private Calendar createAlarmCalendar(int hour, int min) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, min);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        // If the time has already passed today, move it to tomorrow
        Calendar now = Calendar.getInstance();
        if (now.getTimeInMillis() > cal.getTimeInMillis()) {
            cal.setTimeInMillis(cal.getTimeInMillis() + 86400000L);
        }
        return cal;
    }

    /**
     * Called from onStop, so leaving the screen commits the settings. The daily flag is saved
     * whether or not the switch is on, and XDMService.sendInstallTime runs at the end of both
     * branches.
     */
    private void scheduleReservation() {
        AppLog.Logger.info("Reservation start");

        // Focus leaves the picker before its hour and minute are read.
        timePicker.clearFocus();
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            AppLog.Logger.exception(e);
        }
        boolean bDaily = dailyCheckBox.isChecked() ? true : false;
        int currentPostponeStatus = XDB.getFumoStatus();
        XDB.setDailyUpdate(bDaily);
        XDMService.cancelAlarm(3);
        if (switchBar.isChecked()) {
            AppLog.Logger.info("Hour: "
                    + String.valueOf(timePicker.getCurrentHour()) + " Min: "
                    + String.valueOf(timePicker.getCurrentMinute()));
            int hour = timePicker.getCurrentHour();
            int min = timePicker.getCurrentMinute();

            Calendar cal = createAlarmCalendar(hour, min);
            long alarmTime = cal.getTimeInMillis();

            // The install time keeps the unshifted moment, while the daily time written below may
            // be one day later.
            XDB.setInstallTime(alarmTime);

            // With FUMO status 50 or 220, the chosen time also becomes the postpone end. When
            // daily is also set, the repeating alarm starts a day later. Example: at 14:30,
            // picking 02:00 daily gives an install time and postpone end of tomorrow 02:00, and
            // the first daily alarm the day after, then every 24 h.
            if ((currentPostponeStatus == 50)
                    || (currentPostponeStatus == 220)) {
                setPostponeInfo(cal, true);

                if (bDaily) {
                    alarmTime += 86400000L;
                }
            }

            XDB.setDailyUpdateTime(alarmTime);
            scheduleDailyAlarm(FotaApplication.getAppContext(), alarmTime, bDaily);
            // The repeat mode mirrors the daily flag: 1 for daily, 0 for once.
            XDB.setInstallRepeatMode(bDaily ? 1 : 0);

            AppLog.Logger.info("##### SET TIME:" + ActivityChecker.formatTime(Settings.System.getLong(FotaApplication.getAppContext().getContentResolver(), "SOFTWARE_UPDATE_SET_INSTALL_TIME", 0)));

            XUIInstallConfirmActivity.refreshInstallTime();

        } else {
            // Switching off while the status is 50 or 220 still postpones, to this same time
            // tomorrow, as a one-time postpone.
            if ((currentPostponeStatus == 50)
                    || (currentPostponeStatus == 220)) {
                Calendar cal = Calendar.getInstance();
                cal.add(Calendar.DATE, 1);
                setPostponeInfo(cal, false);
            }
            // The -1 marks "no schedule", which onCreate and clearScheduledUpdate both test for.
            XDB.setInstallTime(-1);
            XDB.setInstallRepeatMode(0);
        }
        XDMService.sendInstallTime();
    }

    /**
     * Rewrites the stored postpone record so that it ends at cal, truncated to the whole minute.
     * nPostPoneTime is the gap from now, e.g. from 10:00 today to 10:00 tomorrow is 86,400,000 ms.
     * cal is changed in place. The FUMO status is read again here: outside 50 and 220 the postpone
     * status is reset to 0, and otherwise the status becomes 4 for a daily postpone or 3 for a
     * one-time one, then FUMO is set to 220 and a postpone alarm is set for the end time.
     */
    public static void setPostponeInfo(Calendar cal, boolean isDailyUpdatePostpone) {
        AppLog.Logger.info("");
        XDMService.cancelAlarm(1);
        Calendar now = Calendar.getInstance();
        cal.set(Calendar.MILLISECOND, 0);

        cal.set(Calendar.SECOND, 0);

        XDBPostPoneInfo postponeInfo = XDB.getPostponeInfo();
        postponeInfo.tCurrentTime = now.getTimeInMillis();
        postponeInfo.nPostPoneTime = cal.getTimeInMillis() - now.getTimeInMillis();
        postponeInfo.tEndTime = cal.getTimeInMillis();
        postponeInfo.CurrentVersion = NetworkState.getCurrentVersion();
        XDB.setPostponeInfo(postponeInfo);

        AppLog.Logger.debug("PostPoneTime :"
                + ActivityChecker.formatTime(postponeInfo.tEndTime));

        int postponeStatus = XDB.getFumoStatus();
        if ((postponeStatus != 220)
                && (postponeStatus != 50)) {
            XDB.setPostponeStatus(0);
        } else {
            XDB.setPostponeStatus(isDailyUpdatePostpone ? 4 : 3);
            ActivityMessenger.sendMessage(8);
            ActivityMessenger.sendMessage(4);
            ActivityMessenger.sendMessage(27);
            XDB.setFumoStatus(220);
            AppLog.Logger.info("xdbSetFUMOStatus  to XDL_STATE_POSTPONE_TO_UPDATE");
            XUIFotaPostponeActivity.setPostponeAlarm(FotaApplication.getAppContext(),
                    postponeInfo.tEndTime);
        }
    }

    /**
     * Falls back to the application context when none is given, and returns without scheduling if
     * no context or no AlarmManager is available.
     */
    public static void scheduleDailyAlarm(Context context, long inMillis, boolean indaily) {
        AppLog.Logger.info("");
        if (context == null) {
            context = FotaApplication.getAppContext();
            if (context == null) {
                AppLog.Logger.error("context is null");
                return;
            }
        }

        AlarmManager alarmManager = (AlarmManager)XDMService.getSystemServiceWithRetry(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            AppLog.Logger.error("AlarmManager is null!!");
            return;
        }
        Intent intent = new Intent(context, XDMAlarmReceiver.class);

        // A fixed request code and action make every call build an equal PendingIntent, so a new
        // alarm replaces the previous one instead of adding another.
        int requestCode = 3;
        intent.setAction("com.samsung.fotaagent.intent.DAILY_UPDATE");

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        AppLog.Logger.info("DailyTime :"
                + ActivityChecker.formatTime(inMillis));

        // Daily mode repeats every 86,400,000 ms (24 h) from inMillis; otherwise the alarm fires
        // once at exactly inMillis.
        if (indaily) {
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, inMillis, 86400000L,
                    pendingIntent);
        } else {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, inMillis, pendingIntent);
        }
    }

    /**
     * Reads the switch state: on shows the picker, the daily box and the divider, and off leaves
     * edit mode and hides all three.
     */
    public void updateTimePickerVisibility() {
        if (switchBar != null) {
            if (switchBar.isChecked()) {
                timePicker.setVisibility(View.VISIBLE);
                // The flag is reset only in onCreate, so toggling the switch again does not replay
                // the flip.
                if (animationStarted == false) {
                    timePicker.startFlipAnimation(300);
                    animationStarted = true;
                }
                dailyCheckBox.setVisibility(View.VISIBLE);
                selectionDivider.setVisibility(View.VISIBLE);
            } else {
                timePicker.setEditMode(false);
                timePicker.setVisibility(View.GONE);
                dailyCheckBox.setVisibility(View.GONE);
                selectionDivider.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Clears only a pending one-time schedule; a daily schedule and an empty (-1 or 0) install
     * time are left as they are.
     */
    public static void clearScheduledUpdate() {
        if (XDB.getInstallTime() > 0 && XDB.isDailyUpdate() == false) {
            AppLog.Logger.info("clear scheduled software updates");
            XDB.setInstallTime(-1);
            XDMService.sendInstallTime();
        }
    }

    public void hideKeyboard() {
        // The null check on timePicker covers calls made before onCreate has bound it.
        InputMethodManager mInputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        if (mInputMethodManager != null && timePicker != null)
            mInputMethodManager.hideSoftInputFromWindow(timePicker.getWindowToken(), 0);
    }

    private View.OnFocusChangeListener createFocusListener() {

        return new SwitchFocusListener(this);

    }

    @Override
    public void onCheckedChanged(Switch switchWidget, boolean isChecked) {
        updateTimePickerVisibility();
    }

    @Override
    public void onPause() {
        // The keyboard is closed before the activity pauses.
        hideKeyboard();
        super.onPause();
    }

    @Override
    public void onStop() {
        // Saving here means every exit path commits the shown settings, including leaving with the
        // switch off, which clears the schedule.
        scheduleReservation();
        super.onStop();
    }

    /** A switch or check box taking focus closes the time picker's keyboard. */
    static class SwitchFocusListener implements View.OnFocusChangeListener {
        private final XUIFotaAutoInstallSetActivity activity;

        SwitchFocusListener(XUIFotaAutoInstallSetActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                activity.hideKeyboard();
            }
        }
    }
}
