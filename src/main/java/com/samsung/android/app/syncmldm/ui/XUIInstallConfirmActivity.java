/*
 * Asks the user to confirm installing a downloaded firmware update package and routes the answer
 * onward. onCreate stores the instance and the install and policy types in static fields, then
 * builds either a full detail screen or a dialog fragment. Under auto-install mode, forced install
 * or policy type 1, it may also start a 30-second Handler countdown whose callback rewrites the
 * confirm text each second and calls installNow at zero. The buttons lead to installing now, the
 * postpone screen, the schedule screen or a random overnight postpone, and each sets
 * skipUserLeaveHint before leaving. Static entry points such as finishInstall and
 * refreshInstallTime reach the running screen through installActivity and confirmText.
 */
package com.samsung.android.app.syncmldm.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.app.fotaclient.FotaApplication;
import com.samsung.android.app.fotaclient.log.AppLog;
import com.samsung.android.app.syncmldm.XDMService;
import com.samsung.android.app.syncmldm.db.file.XDB;
import com.samsung.android.app.syncmldm.db.file.XDBFumoInfo;
import com.samsung.android.app.syncmldm.db.file.XDBPostPoneInfo;
import com.samsung.android.app.syncmldm.interfaces.XDMInterface;
import com.wssyncmldm.R;

import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

import unnamed.ActivityChecker;
import unnamed.ClientState;
import unnamed.DeviceFeatures;
import unnamed.DownloadProgressStore;
import unnamed.IccLockChecker;
import unnamed.NetworkState;
import unnamed.PolicyHelper;
import unnamed.ScreenLayoutHelper;

/**
 * Confirm screen whose state lives mostly in static fields, so the handler callback, listeners and
 * outside callers share one copy across instances.
 */
public class XUIInstallConfirmActivity extends Activity implements
        XDMInterface {
    /**
     * Only dismissed and cleared in onDestroy; the dialog path uses a DialogFragment instead.
     */
    Dialog confirmDialog = null;

    /**
     * Latest created instance, set in onCreate, so static callers like finishInstall and
     * refreshInstallTime can act on the visible screen.
     */
    private static Activity installActivity = null;
    /**
     * Read and written only through setForceInstall and isForceInstall; checkForceInstall computes
     * its own answer and does not consult this flag.
     */
    private static boolean forceInstall = false;
    /**
     * Shared between the countdown callback, which reposts itself here, and installNow, which
     * removes pending ticks from it.
     */
    static Handler handler = null;
    /**
     * Seconds left in the countdown. onCreate starts a countdown only while this is still 30, and
     * resetCountdown restores it.
     */
    static int cnt = 30;
    /**
     * Confirm message view from the full layout; the countdown and refreshInstallTime rewrite it
     * only when it is non-null.
     */
    public static TextView confirmText = null;
    /**
     * Auto-install mode read in onCreate; value 1 hides the postpone buttons and picks the
     * auto-update countdown text in buildConfirmMessage.
     */
    static int installType = 0;
    /**
     * Policy type read in onCreate; value 1 is treated like a forced install for the buttons, the
     * countdown and the message.
     */
    static int policyType = 0;
    /**
     * Set by the screen's own exit paths so the next onUserLeaveHint keeps the postpone state;
     * onUserLeaveHint clears it again.
     */
    static boolean skipUserLeaveHint = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        installActivity = this;
        // The statics are set before any UI is built because buildConfirmMessage reads
        // installType, policyType and cnt while the layout is filled in.
        installType = XDB.getAutoInstallMode();

        policyType = PolicyHelper.Policy.getPolicyType(installActivity);
        AppLog.Logger.debug("PolicyType : " + policyType);
        boolean isForceInstall = checkForceInstall();

        if (XDB.getAutoInstallStatus() == 0)
            ActivityMessenger.sendMessage(7);


        AutoInstallUi.setActivityState(0);

        // Home and recent-apps keys are blocked for this component; onDestroy releases the same
        // two keys with the same component name.
        if (!DeviceFeatures.isKeyBlockDisabled()) {
            ActivityChecker.setKeyBlocked(KeyEvent.KEYCODE_HOME, true, this.getComponentName());
            ActivityChecker.setKeyBlocked(KeyEvent.KEYCODE_APP_SWITCH, true, this.getComponentName());
        }

        if(XDB.getUiMode() == 1)
        {
            // The theme is set before showFullLayout inflates its views, which is when it can
            // still affect them.
            setTheme(R.style.Wssyncmldm_Theme_CustomTitle);
            showFullLayout();
        }
        else
            showDialog();

        // The handler is created after the UI so its first tick finds confirmText already set.
        handler = new Handler(new InstallCountdownCallback(this));
        // Example: installType 0, no forced install and policy type 0 gives no countdown, and the
        // user must press a button.
        if(cnt == 30 && (installType == 1 || isForceInstall == true || policyType == 1))
        {
            // The countdown starts only if canAutoInstall allows it; buildConfirmMessage makes the
            // same check, so a vetoed countdown also shows the download-confirm text instead of a
            // number.
            if (canAutoInstall(this)) {
                XDMService.acquireWakeLock();
                XDMService.writeRebootFile("AUTO_INSTALL");
                // First tick comes one second later; the callback lowers cnt to 29 and reposts, so
                // the install starts about 30 seconds after creation.
                handler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    }

    @Override
    protected void onDestroy()
    {
        AppLog.Logger.debug("");

        // dismiss is wrapped because it can throw a RuntimeException when the window is already
        // gone; finally drops the reference either way.
        try {
            if(confirmDialog != null && confirmDialog.isShowing())
                confirmDialog.dismiss();
        } catch (RuntimeException e) {
            AppLog.Logger.error(e);
        } finally {
            confirmDialog = null;
        }

        // The activity state is set to 0 both on create and on destroy.
        AutoInstallUi.setActivityState(0);

        if (!DeviceFeatures.isKeyBlockDisabled()) {
            ActivityChecker.setKeyBlocked(KeyEvent.KEYCODE_HOME, false, this.getComponentName());
            ActivityChecker.setKeyBlocked(KeyEvent.KEYCODE_APP_SWITCH, false, this.getComponentName());
        }
        super.onDestroy();
    }

    private void showFullLayout()
    {
        AppLog.Logger.debug("show full activity");

        setContentView(R.layout.xfotaui_install_confirm_detail);

        XDBFumoInfo fumoInfo = XDB.getFumoInfo();
        // Bytes to megabytes, e.g. 52,428,800 bytes gives 50.0, shown as "50.00".
        double size = XDB.getUpdatePackageSize() / (1024*1024*1.0);
        boolean isForce = checkForceInstall();
        int count = XDB.getPostponeCount();
        int maxcount = XDB.getPostponeMaxCount();

        boolean postponeDisable;
        String cautions_text = "";

        setContentView(R.layout.xfotaui_install_confirm_detail);

        // A maximum of 0 means no postpone is allowed. Example: max 3 and count 3 disables
        // postponing, max 3 and count 1 keeps it, and a negative max keeps it.
        if (maxcount == 0 || (count >= maxcount && maxcount > 0))
            postponeDisable = true;
        else
            postponeDisable = false;

        AppLog.Logger.debug("Postpone Disable : " + postponeDisable);

        confirmText = (TextView)findViewById(R.id.tv_install_confirm);
        // This is the only place in the file that assigns confirmText; the text depends on
        // installType, policyType and cnt as well as these arguments.
        if (confirmText != null)
            confirmText.setText(buildConfirmMessage(this, isForce, postponeDisable, maxcount, count));

        // Wi-Fi-only devices get their own cautions text.
        if (DeviceFeatures.isWifiOnlyDevice() || DeviceFeatures.wifiOnlyModel)
            cautions_text = getString(R.string.STR_FOTA_INSTALL_CAUTIONS_OSP_WIFIDEVICE);
        else
            cautions_text = getString(R.string.STR_FOTA_INSTALL_CAUTIONS_OSP);

        String updateSizeMb = String.format(Locale.getDefault(), "%.2f", size);
        TextView tvText = (TextView)findViewById(R.id.tv_size);
        String sizeFormat = getString(R.string.STR_UPDATE_SIZE_MB);
        tvText.setText(" - " + String.format(sizeFormat, updateSizeMb));
        tvText = (TextView)findViewById(R.id.tv_version);
        // The version line is hidden when the package carries no target version.
        if (!TextUtils.isEmpty(fumoInfo.szUpdateFWVer))
        {
            String versionFormat = getString(R.string.STR_UPDATE_VERSION);
            tvText.setText(" - " + String.format(versionFormat, fumoInfo.szUpdateFWVer));
        }
        else
            tvText.setVisibility(View.GONE);

        // The whole description block is hidden when the package has no description.
        if(TextUtils.isEmpty(fumoInfo.szDescription) == false){
            tvText = (TextView)findViewById(R.id.tv_update_description);
            tvText.setText(fumoInfo.szDescription);
        }
        else
            ((LinearLayout)findViewById(R.id.Layout_description)).setVisibility(View.GONE);

        CautionsClickListener CautionClickListener =
                new CautionsClickListener(
                        this);

        final CautionsMovementMethod movementMethod = new CautionsMovementMethod(
                this);

        final Animation AniRotateCCW = AnimationUtils.loadAnimation(this, R.anim.rotate_anticlockwise);
        final Animation AniRotateCW = AnimationUtils.loadAnimation(this, R.anim.rotate_clockwise);

        final ImageView MoreButton = (ImageView)findViewById(R.id.btnMore);
        final TextView Cautions = ((TextView)findViewById(R.id.tv_Cautions));

        // The toggle flips the cautions text and rotates the expander icon with the two loaded
        // animations.
        MoreButton.setOnClickListener(new MoreToggleClickListener(this, Cautions, MoreButton,
                AniRotateCW, AniRotateCCW));
        // The cautions text carries the expander button as its tag.
        Cautions.setTag(MoreButton);

        Cautions.setOnClickListener(CautionClickListener);
        Cautions.setMovementMethod(movementMethod);
        Cautions.setText(cautions_text);
        MoreButton.setImageResource(R.drawable.tw_expander_open);
        // The cautions start collapsed, matching the open-state expander icon set just above.
        Cautions .setVisibility(View.GONE);

        Button btnLater = (Button) this.findViewById(R.id.bt_later);
        Button btnSchedule = (Button) this.findViewById(R.id.bt_schedule);
        Button btnOverlight = (Button) this.findViewById(R.id.bt_overligth_install);

        // Only Install stays visible here. postponeDisable hides the postpone choices even when no
        // countdown runs.
        if (installType == 1 || isForce || postponeDisable || policyType == 1) {
            btnLater.setVisibility(View.GONE);
            btnOverlight.setVisibility(View.GONE);
            btnSchedule.setVisibility(View.GONE);
        } else {
            btnLater.setOnClickListener(new LaterClickListener(this));
            // A device supporting scheduled install gets the Schedule button; any other gets the
            // overnight button instead, never both.
            if (ActivityChecker.isScheduleInstallSupported()) {
                btnOverlight.setVisibility(View.GONE);
                btnSchedule.setVisibility(View.VISIBLE);
                btnSchedule.setOnClickListener(new ScheduleClickListener(this));
            } else {
                btnSchedule.setVisibility(View.GONE);
                btnOverlight.setVisibility(View.VISIBLE);
                btnOverlight.setOnClickListener(new OverlightInstallClickListener(this));
            }
            // The button row margins are changed only when the postpone buttons are visible.
            LinearLayout btnLayout = (LinearLayout) this.findViewById(R.id.bt_layout);
            LinearLayout.LayoutParams  btnLayoutParam = (LinearLayout.LayoutParams )btnLayout.getLayoutParams();
            btnLayoutParam.leftMargin = (int) getResources().getDimension(R.dimen.install_confirm_detail_linearlayout_bt_layout_marginleft);
            btnLayoutParam.rightMargin = (int) getResources().getDimension(R.dimen.install_confirm_detail_linearlayout_bt_layout_marginright);
            btnLayout.setLayoutParams(btnLayoutParam);
        }

        // Install is wired in every case, so it is always available.
        findViewById(R.id.bt_install).setOnClickListener(new InstallClickListener(this));
        ScreenLayoutHelper.applyLayout(this, getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handle = false;

        // Home, recent apps and key code 1015 are swallowed; with key blocking on, the user is
        // shown the tab-button message instead.
        switch(keyCode) {
            case KeyEvent.KEYCODE_HOME:
            case KeyEvent.KEYCODE_APP_SWITCH:
            case 1015:
                // handle for tab
                if (!DeviceFeatures.isKeyBlockDisabled()) {
                    XDMService.sendUiMessage(FotaApplication.getAppContext().getString(R.string.STR_TAB_BUTTON), 1);
                }
                handle = true;
                break;
            case KeyEvent.KEYCODE_MENU:
                handle = true;
                break;
            // Back leaves the screen only when key blocking is disabled, after the postpone state
            // is set to 0; otherwise it behaves like the blocked keys.
            case KeyEvent.KEYCODE_BACK:
                if (!DeviceFeatures.isKeyBlockDisabled()) {
                    XDMService.sendUiMessage(FotaApplication.getAppContext().getString(R.string.STR_TAB_BUTTON), 1);
                    handle = true;
                } else {
                    XUIFotaPostponeActivity.setPostponeState(0);
                    finish();
                    handle = true;
                }
                break;
        }

        // Swallowed keys return true; every other key goes to the default handling.
        if (handle == true) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    private void showDialog()
    {
        try
        {
            AppLog.Logger.debug("show dialog");

            // An earlier fragment with the same tag is removed first so only one install dialog is
            // shown.
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            Fragment prev = getFragmentManager().findFragmentByTag("install_dialog");
            if (prev != null) {
                ft.remove(prev);
            }
            ft.addToBackStack(null);

            // Create and show the dialog.
            DialogFragment newFragment = InstallConfirmDialogFragment.newInstance();
            newFragment.show(ft, "install_dialog");
        }
        catch(Exception e)
        {
            AppLog.Logger.error(e);
            // On any failure the activity finishes rather than staying open with no visible UI.
            finish();
        }
    }

    /**
     * Records a postpone ending at calNewAlarm and, for fumo status 220 or 50, arms the postpone
     * alarm. The alarm with id 1 is cancelled before the new record is saved.
     */
    public static void schedulePostpone(Calendar calNewAlarm)
    {
        AppLog.Logger.debug("");

        XDMService.cancelAlarm(1);

        Calendar calCurrent = Calendar.getInstance();
        calNewAlarm.set(Calendar.MILLISECOND, 0);

        XDBPostPoneInfo inst_info = XDB.getPostPoneInfo();
        inst_info.tCurrentTime = calCurrent.getTimeInMillis();
        // Example: now 22:00:00.500 and the alarm at 03:15:00.000 the next day gives 18,899,500
        // ms, because only the alarm's milliseconds are zeroed.
        inst_info.nPostPoneTime = calNewAlarm.getTimeInMillis()- calCurrent.getTimeInMillis();
        inst_info.tEndTime = calNewAlarm.getTimeInMillis();
        // Each call uses up one postpone, and buildConfirmMessage and checkForceInstall compare
        // this count with the maximum.
        inst_info.nPostPoneCount ++;
        inst_info.CurrentVersion = NetworkState.getCurrentVersion();

        XDB.setPostPoneInfo(inst_info);

        AppLog.Logger.info("PostPoneTime :" + ActivityChecker.formatTime(inst_info.tEndTime));

        int fumoStatus = XDB.getFumoStatus();
        // For status 220 or 50 the update state becomes 9, the status is set to 220 (logged as the
        // postpone-to-update state) and the alarm is set for tEndTime. For any other status only
        // the update state is set, to 0, though the record is already saved.
        if (fumoStatus == 220 || fumoStatus == 50) {
            XDB.setUpdateState(9);
            ActivityMessenger.sendMessage(8);
            ActivityMessenger.sendMessage(4);
            ActivityMessenger.sendMessage(27);
            XDB.setFumoStatus(220);
            AppLog.Logger.debug("xdbSetFUMOStatus to XDL_STATE_POSTPONE_TO_UPDATE");

            XUIFotaPostponeActivity.setPostponeAlarm(FotaApplication.getAppContext(), inst_info.tEndTime);
        }
        else
        {
            XDB.setUpdateState(0);
        }
    }

    /**
     * Picks an hour from 2 to 5 and a minute from 0 to 59, except that hour 5 always gets minute
     * 0, so the time falls between 02:00 and 05:00. A time already past today moves to tomorrow:
     * at 14:00 a pick of 03:27 becomes 03:27 the next day, while at 01:00 a pick of 02:10 stays
     * today.
     */
    public static Calendar randomScheduleTime() {
        Calendar scheduledCal;
        Random random = new Random();
        int hour = random.nextInt(4) + 2;
        int minute = 0;

        if (hour != 5) {
            minute = random.nextInt(60);
        }
        scheduledCal = Calendar.getInstance();

        scheduledCal.set(Calendar.HOUR_OF_DAY, hour);
        scheduledCal.set(Calendar.MINUTE, minute);

        Calendar calCurrent = Calendar.getInstance();
        if (calCurrent.getTimeInMillis() > scheduledCal.getTimeInMillis()) {
            scheduledCal.setTimeInMillis(scheduledCal.getTimeInMillis() + 1000 * 60 * 60 * 24);
        }
        scheduledCal.set(Calendar.MILLISECOND, 0);

        return scheduledCal;
    }

    @Override
    protected void onPause()
    {
        AppLog.Logger.debug("");
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        AppLog.Logger.debug("");
        super.onResume();
        // The window layout is applied again on resume and on configuration change, as after
        // building the full layout.
        ScreenLayoutHelper.applyLayout(this, getWindow());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        AppLog.Logger.debug("");
        super.onConfigurationChanged(newConfig);
        ScreenLayoutHelper.applyLayout(this, getWindow());
    }

    @Override
    protected void onUserLeaveHint() {
        AppLog.Logger.debug("");

        // Leaving by the user's own action, not through one of this screen's buttons, sets the
        // postpone state to 0. The flag then clears, so it covers only one leave.
        if (!skipUserLeaveHint) {
            XUIFotaPostponeActivity.setPostponeState(0);
        }
        skipUserLeaveHint = false;
        super.onUserLeaveHint();
    }

    /**
     * Finishes the latest instance if one was created; exceptions are only logged.
     */
    public static void finishInstall()
    {
        try
        {
            if(installActivity != null)
            {
                AppLog.Logger.debug("Install Actvity finish!!");
                installActivity.finish();
            }
        }
        catch(Exception e)
        {
            AppLog.Logger.error(e.toString());
        }
    }

    /**
     * Auto-install is refused when an ICC lock is supported and active, or when a Wi-Fi pull
     * client is roaming with the roaming check enabled; otherwise it is allowed.
     */
    private static boolean canAutoInstall(Context context) {
        if (ClientState.isIccLockSupported() && IccLockChecker.isIccLocked(context)) {
            AppLog.Logger.debug("icc lock enable, no auto update");
            return false;
        } else if (ClientState.isWifiPull() && DeviceFeatures.isRoamingCheckEnabled() && NetworkState.isRoaming()) {
            AppLog.Logger.debug("Roaming Wifi Pull, no auto update");
            return false;
        }

        return true;
    }

    /**
     * Forced when policy type 2 is in its time window. Under install mode 1 it is also forced once
     * postponing is used up, e.g. max 3 and count 3 gives true, while max 3, count 1 and outside
     * the window gives false. The local installType reads getInstallMode and hides the static
     * field, which holds the auto-install mode.
     */
    public static boolean checkForceInstall() {
        boolean doForceInstall = false;
        boolean isForceInstall = false;
        boolean isNddsForceInstall = false;
        int policyStatus = 0;
        int installType = XDB.getInstallMode();
        Context activity = FotaApplication.getAppContext();

        policyStatus = PolicyHelper.Policy.getPolicyType(activity);
        isNddsForceInstall = policyStatus == 2 && DownloadProgressStore.isInTimeWindow(
                PolicyHelper.Policy.getWindowStart(activity),
                PolicyHelper.Policy.getWindowEnd(activity)
        );

        if (policyStatus == 2 && isNddsForceInstall) {
            AppLog.Logger.debug("Force Install : system update policy windowed");
            isForceInstall = true;
        }

        if (installType == 1) {
            int count = XDB.getPostponeCount();
            int maxcount = XDB.getPostponeMaxCount();

            if (maxcount == 0 || (maxcount > 0 && count >= maxcount)) {
                doForceInstall = true;
            } else {
                doForceInstall = isForceInstall;
            }
        } else {
            doForceInstall = isForceInstall;
        }
        AppLog.Logger.debug("Check Force Install : " + doForceInstall);
        return doForceInstall;
    }

    public static void setForceInstall(boolean mode) {
        forceInstall = mode;
    }

    public static boolean isForceInstall() {
        return forceInstall;
    }

    /**
     * Lets the next onCreate start a countdown again.
     */
    public static void resetCountdown() {
        cnt = 30;
    }

    /**
     * The first matching case picks the text: auto-install mode, then forced or policy type 1,
     * then schedule support, then the carrier checks, then postponing disabled, then the
     * remaining-postpone text. Example: max 3 and used 1 leaves 2, formatted into the count
     * string, and used 4 is clamped to 0. With totalPostponeCount 0 the default confirm string
     * stays.
     */
    public static String buildConfirmMessage(Context context, boolean isForce, boolean isPostponeDisable, int totalPostponeCount, int currPostponeCount) {
        String confirmMsg = null;
        confirmMsg = context.getString(R.string.STR_FOTA_INSTALL_CONFIRM);
        if (installType == 1) {
            if (canAutoInstall(context))
                confirmMsg = String.format(context.getString(DeviceFeatures.autoUpdateCountdownStringId), cnt);
            else
                confirmMsg = context.getString(R.string.STR_FOTA_DOWNLOAD_CONFIRM_OSP);
        } else if (isForce || policyType == 1) {
            confirmMsg = canAutoInstall(context) ? String.format(context.getString(DeviceFeatures.forceInstallCountdownStringId), cnt) : context.getString(R.string.STR_FOTA_DOWNLOAD_CONFIRM_OSP);
        } else if (ActivityChecker.isScheduleInstallSupported()) {
            confirmMsg = context.getString(R.string.STR_FOTA_INSTALL_CONFIRM_SPR);
        } else if ((ClientState.isTmobileCarrier() || ClientState.isMetroPcsCarrier()) && !ClientState.isSimpleConfirmCarrier()) {
            confirmMsg = ClientState.useTmoConfirmText() ? context.getString(R.string.STR_FOTA_INSTALL_CONFIRM_TMO) : context.getString(R.string.STR_FOTA_INSTALL_CONFIRM_MPCS);
        } else if (isPostponeDisable) {
            confirmMsg = context.getString(R.string.STR_FOTA_DOWNLOAD_CONFIRM_OSP);
        } else {
            if (totalPostponeCount > 0) {
                int nLeftPostPone = 0;
                if (totalPostponeCount - currPostponeCount > 0)
                    nLeftPostPone = totalPostponeCount - currPostponeCount;
                if (nLeftPostPone == 1)
                    confirmMsg = context.getString(DeviceFeatures.postponeLeftOneStringId);
                else
                    confirmMsg = String.format(context.getString(DeviceFeatures.postponeLeftCountStringId), nLeftPostPone);
            }
        }
        return confirmMsg;
    }

    /**
     * Both this and closeActivity only call finishInstall.
     */
    public static void dismissInstallConfirm()
    {
        finishInstall();
    }

    public static void closeActivity()
    {
        finishInstall();
    }

    /** A scheduled install time was set: the shown confirm text is built again. */
    public static void refreshInstallTime()
    {
        if (installActivity != null && confirmText != null)
        {
            // Passes false for postpone-disabled, whereas the countdown passes true; the other
            // values are read fresh from the database.
            confirmText.setText(buildConfirmMessage(installActivity, checkForceInstall(), false,
                    XDB.getPostponeMaxCount(), XDB.getPostponeCount()));
        }
    }

    /** The user chose to install now. */
    final void installNow()
    {
        // Pending ticks are removed before cnt is reset, so no queued tick can lower the new count
        // or call installNow a second time.
        if (handler != null)
            handler.removeMessages(0);
        resetCountdown();
        // Starting the next activity below counts as leaving, so the flag keeps onUserLeaveHint
        // from resetting the postpone state.
        skipUserLeaveHint = true;
        // the start-install notice (224) prepares the install and starts it
        startActivity(new Intent("224", null, this, XUIDialogActivity.class));
        finish();
    }

    /** Message 0 is a countdown second: the text counts down, and at 0 the install starts. */
    static class InstallCountdownCallback implements Handler.Callback
    {
        private final XUIInstallConfirmActivity activity;

        InstallCountdownCallback(XUIInstallConfirmActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public boolean handleMessage(Message msg)
        {
            // Other message codes are left unhandled.
            if (msg.what != 0)
                return false;
            // Decremented before the text is rebuilt, so the first tick shows 29.
            cnt--;
            if (confirmText != null)
                confirmText.setText(buildConfirmMessage(activity, checkForceInstall(), true,
                        XDB.getPostponeMaxCount(), XDB.getPostponeCount()));
            // Each tick posts the next; the chain ends at 0 with installNow or when installNow
            // removes pending ticks.
            if (cnt > 0)
                handler.sendEmptyMessageDelayed(0, 1000);
            else
                activity.installNow();
            return true;
        }
    }

    /** Later: the postpone choices take over. */
    static class LaterClickListener implements View.OnClickListener, DialogInterface.OnClickListener
    {
        private final XUIInstallConfirmActivity activity;

        LaterClickListener(XUIInstallConfirmActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public void onClick(View v)
        {
            later();
        }

        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            later();
        }

        /**
         * Serves both the full layout button and the dialog button; the flag is set first so
         * leaving for the postpone screen keeps the postpone state.
         */
        private void later()
        {
            skipUserLeaveHint = true;
            XDMService.showPostponeUi();
            activity.finish();
        }
    }

    /** Schedule: the scheduled-update screen sets the install time. */
    static class ScheduleClickListener implements View.OnClickListener
    {
        private final XUIInstallConfirmActivity activity;

        ScheduleClickListener(XUIInstallConfirmActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public void onClick(View v)
        {
            // The flag is set before starting the schedule screen so the resulting leave hint is
            // ignored.
            skipUserLeaveHint = true;
            activity.startActivity(new Intent(activity, XUIFotaAutoInstallSetActivity.class));
            activity.finish();
        }
    }

    /** Overnight: the install is postponed to a random time between 02:00 and 05:00. */
    static class OverlightInstallClickListener implements View.OnClickListener
    {
        private final XUIInstallConfirmActivity activity;

        OverlightInstallClickListener(XUIInstallConfirmActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public void onClick(View v)
        {
            skipUserLeaveHint = true;
            // The postpone is recorded and its alarm set before the screen closes.
            schedulePostpone(randomScheduleTime());
            activity.finish();
        }
    }

    /**
     * Routes both the layout button and a dialog button to installNow, stopping any running
     * countdown.
     */
    static class InstallClickListener implements View.OnClickListener, DialogInterface.OnClickListener
    {
        private final XUIInstallConfirmActivity activity;

        InstallClickListener(XUIInstallConfirmActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public void onClick(View v)
        {
            activity.installNow();
        }

        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            activity.installNow();
        }
    }
}
