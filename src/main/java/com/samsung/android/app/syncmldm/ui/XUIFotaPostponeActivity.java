/*
 * Shows a postpone dialog for a pending firmware update and schedules when the update flow comes
 * back. onCreate maps the stored update status into the shared static currentState and then shows
 * PostponeFragment under the tag "dialog". postponeByDelay and postponeUntil fill in the stored
 * XDBPostPoneInfo, save it through XDB, call applyPostponeState and then arm an exact alarm
 * through setPostponeAlarm; postponeAtRandomTime saves and arms the alarm only for statuses 50 or
 * 220. applyPostponeState moves the stored update state and posts messages through
 * ActivityMessenger. checkPostponeState rebuilds the alarm from the saved info, so the save has to
 * come before it runs.
 */
package com.samsung.android.app.syncmldm.ui;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.samsung.android.app.fotaclient.FotaApplication;
import com.samsung.android.app.fotaclient.log.AppLog;
import com.samsung.android.app.syncmldm.XDMAlarmReceiver;
import com.samsung.android.app.syncmldm.XDMService;
import com.samsung.android.app.syncmldm.db.file.XDB;
import com.samsung.android.app.syncmldm.db.file.XDBPostPoneInfo;
import com.samsung.android.app.syncmldm.eng.core.CoreCommand;
import com.samsung.android.app.syncmldm.interfaces.XDMInterface;
import com.samsung.android.app.syncmldm.noti.XNOTIAdapter;

import java.util.Calendar;
import java.util.Random;

import unnamed.ActivityChecker;
import unnamed.ClientState;
import unnamed.DeviceFeatures;
import unnamed.NetworkState;

public class XUIFotaPostponeActivity extends Activity implements XDMInterface {
    /**
     * Public static flag that every onCreate resets to false.
     */
    public static boolean postponeActive = false;
    
    private static int stateIdle = 0 ;
    private static int statePending = 1 ;
    static int stateAccepted = 2 ;
    static int stateUpdate = 3 ;
    /**
     * Static, so every instance and every static caller shares one value; setPostponeState writes
     * it directly.
     */
    static int currentState = stateIdle;

	
	Dialog postponeDialog = null;
	/**
	 * Read from XDB in onCreate and only logged here.
	 */
	private int postponeCount;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        postponeActive = false;
        this.postponeCount = XDB.getPostponeCount();
        AppLog.Logger.debug("nPostponeCount : " + postponeCount);
        int fumoState = XDB.getUpdateStatus();
        // Status 0 gives statePending, 200 gives stateAccepted, and 220 or 50 gives stateUpdate;
        // any other status leaves currentState at whatever value it already had.
        if (fumoState == 0) {
        	currentState = statePending;
        } else if (fumoState == 200) {
        	currentState = stateAccepted ;
        } else if (fumoState == 220 || fumoState == 50) {
        	currentState = stateUpdate;
        }
        // When the feature check fails, components 3 and 187 are enabled for this activity for as
        // long as it lives, and onDestroy turns the same two off, so the two blocks must stay
        // paired.
        if (!DeviceFeatures.isFeatureSupported()) {
            ActivityChecker.setComponentState(3, true, getComponentName());
            ActivityChecker.setComponentState(187, true, getComponentName());
        }
        try {
        	// An earlier fragment with the "dialog" tag is removed in the same transaction, so a
        	// recreated activity does not show a second dialog over the first; addToBackStack lets
        	// the back key pop the dialog, and any exception finishes the activity instead of
        	// leaving an empty screen.
        	FragmentTransaction ft = getFragmentManager().beginTransaction();
            Fragment prev = getFragmentManager().findFragmentByTag("dialog");
            if (prev != null) {
                ft.remove(prev);
            }
            ft.addToBackStack(null);

            // Create and show the dialog.
            PostponeFragment newFragment = PostponeFragment.newInstance();
            newFragment.show(ft, "dialog");
        } catch (Exception e) {
            AppLog.Logger.error(e);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
    	try
        {
            // Dismisses only a dialog that is still showing, and the finally block clears the
            // reference even when dismiss throws.
            if (postponeDialog != null)
            {
                if (postponeDialog.isShowing())
                {
                	postponeDialog.dismiss();
                }
            }
        }
        catch (Exception e)
        {
            AppLog.Logger.error(e);
        }
        finally
        {
        	postponeDialog = null;
        }
        if (!DeviceFeatures.isFeatureSupported()) {
            ActivityChecker.setComponentState(3, false, getComponentName());
            ActivityChecker.setComponentState(187, false, getComponentName());
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        AppLog.Logger.debug("");
        super.onPause();
    }

    @Override
    protected void onResume() {
        AppLog.Logger.debug("");
        super.onResume();
    }

    /**
     * nTime 1 selects 24 hours (86,400,000 ms) and any other value selects 3 hours (10,800,000
     * ms); for example, a call at 10:00 with nTime 2 stores tEndTime 13:00 and adds one to the
     * postpone count. The info is saved before applyPostponeState runs with the current stored
     * status, and autoInstall is always false on this path.
     */
    public static void postponeByDelay(int nTime) {
        AppLog.Logger.debug("");
        XDBPostPoneInfo xdbPostponeInfo = XDB.getPostponeInfo();

        XDMService.cancelAlarm(1);

        Calendar cal = Calendar.getInstance();
        xdbPostponeInfo.tCurrentTime = cal.getTimeInMillis();
        if (nTime == 1) {
            xdbPostponeInfo.nPostPoneTime = 24* 60 * 60 * 1000;///////////////// 24 시간
        } else {
            xdbPostponeInfo.nPostPoneTime = 3  * 60 * 60 * 1000;///////////////// 3시간 3 hours
        }
        xdbPostponeInfo.tEndTime = cal.getTimeInMillis() + xdbPostponeInfo.nPostPoneTime;
        xdbPostponeInfo.nPostPoneCount++;
        xdbPostponeInfo.CurrentVersion = NetworkState.getCurrentVersion();
        AppLog.Logger.info("PostPoneTime :" + ActivityChecker.formatTime(xdbPostponeInfo.tEndTime));
        XDB.savePostponeInfo(xdbPostponeInfo);
        applyPostponeState(XDB.getUpdateStatus(), false);
        setPostponeAlarm(FotaApplication.getAppContext(), xdbPostponeInfo.tEndTime);
    }

    /**
     * The caller gives an absolute end time, so nPostPoneTime is stored as 0 and the count is left
     * unchanged. boolDelay true stores download mode 2 and applies status 200, giving update state
     * 2; false stores mode 3 and applies status 50, giving update state 3 and FUMO status 220.
     */
    public static void postponeUntil(long lTime, boolean boolDelay, boolean boolAutoInstall) {
        AppLog.Logger.debug("");
        XDBPostPoneInfo xdbPostponeInfo = XDB.getPostponeInfo();

        Calendar cal = Calendar.getInstance();
        xdbPostponeInfo.tCurrentTime = cal.getTimeInMillis();
        xdbPostponeInfo.nPostPoneTime = 0;
        xdbPostponeInfo.tEndTime = lTime;
        xdbPostponeInfo.nPostPoneDownload = boolDelay ? 2 : 3;
        xdbPostponeInfo.CurrentVersion = NetworkState.getCurrentVersion();
        xdbPostponeInfo.bAutoInstall = boolAutoInstall;
        AppLog.Logger.debug("AutoInstall :" + boolAutoInstall);
        AppLog.Logger.info("PostPoneTime :" + ActivityChecker.formatTime(xdbPostponeInfo.tEndTime));
        XDB.savePostponeInfo(xdbPostponeInfo);
        applyPostponeState(boolDelay ? 200 : 50, xdbPostponeInfo.bAutoInstall);
        setPostponeAlarm(FotaApplication.getAppContext(), lTime);
    }

    public static void postponeAtRandomTime(int nStartTime, int nEndTime) {
        AppLog.Logger.debug("");
        XDBPostPoneInfo xdbPostponeInfo = XDB.getPostponeInfo();
        int savedState = XDB.getUpdateStatus();
        XDMService.cancelAlarm(1);

        Calendar cal = Calendar.getInstance();
        long currentTime = cal.getTimeInMillis();

        int nRandomTime = 0;
        Random random = new Random();
        // Picks a minute of the day between the two bounds, both ends included, whichever order
        // they come in; for example, bounds 120 and 180 give nextInt(61) + 120, so any value from
        // 120 to 180 is possible.
        if (nEndTime > nStartTime)
            nRandomTime = random.nextInt(nEndTime - nStartTime + 1) + nStartTime;
        else
            nRandomTime = random.nextInt(nStartTime - nEndTime + 1) + nEndTime;

        // the random value is in minutes of the day
        int sendRandomTime = nRandomTime;
        // Turns the value into a wall-clock time on today's date; 150 gives hour 2 and minute 30.
        int nHour = sendRandomTime / 60;
        int nMin = sendRandomTime % 60;
        cal.set(Calendar.MILLISECOND, 0);
        cal.set(Calendar.MINUTE, nMin);
        cal.set(Calendar.HOUR_OF_DAY, nHour);
        Calendar TwentyTimeCal = Calendar.getInstance();
        // If 02:30 today has already passed, one day is added, so the end time is always later
        // than this check.
        if (TwentyTimeCal.getTimeInMillis() > cal.getTimeInMillis()) {
            cal.setTimeInMillis(cal.getTimeInMillis() + 24 * 60 * 60 * 1000);
        }

        AppLog.Logger.info("PostPoneTime :" + cal.getTime().toString());

        xdbPostponeInfo.tCurrentTime = currentTime;
        xdbPostponeInfo.nPostPoneTime = 0;
        xdbPostponeInfo.tEndTime = cal.getTimeInMillis();
        xdbPostponeInfo.nPostPoneCount++;
        xdbPostponeInfo.CurrentVersion = NetworkState.getCurrentVersion();

        // Only statuses 50 or 220 save the info, set update state 10 and FUMO status 220, and arm
        // the alarm; any other status sets update state 0, and the filled-in info with its raised
        // count is never saved.
        if (savedState == 50 || savedState == 220) {
            XDB.savePostponeInfo(xdbPostponeInfo);
            XDB.setUpdateState(10);
            ActivityMessenger.sendMessage(8);
            ActivityMessenger.sendMessage(28);
            XDB.setFumoStatus(220);
            setPostponeAlarm(FotaApplication.getAppContext(), xdbPostponeInfo.tEndTime);
        } else {
            XDB.setUpdateState(0);
        }
    }

    public static void setPostponeAlarm(Context context, long tTime) {
        AppLog.Logger.debug("");
        Context lContext = context;
        // A null context falls back to the application context; if that is null as well, no alarm
        // is scheduled.
        if (lContext == null) {
            lContext = FotaApplication.getAppContext();

            if (lContext == null) {
                AppLog.Logger.warn("context is null");
                return;
            }
        }

        Intent intent = new Intent(lContext, XDMAlarmReceiver.class);
        intent.setAction("com.samsung.fotaagent.intent.POSTPONED");
        // Request code 1 with FLAG_UPDATE_CURRENT yields a matching PendingIntent on every call,
        // so each new alarm replaces the previous postponed alarm instead of adding a second one.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(lContext, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarm = (AlarmManager) XDMService.getSystemServiceWithRetry(Context.ALARM_SERVICE);
        if (alarm == null) {
        	AppLog.Logger.warn("AlarmManager is null!!");
        } else {
            // Type 0 is RTC_WAKEUP, so tTime is read as wall-clock milliseconds and the alarm
            // wakes the device.
            alarm.setExact(0, tTime, alarmIntent);
        }
    }

    // Restores the postpone alarm from the stored postpone info and sends the matching client messages.
    public static void checkPostponeState(Context context) {
        AppLog.Logger.debug("");
        int iLocalFUMOState = XDB.getUpdateStatus();
        XDBPostPoneInfo xdbPostponeInfo = XDB.getPostponeInfo();

        if (xdbPostponeInfo == null) {
            AppLog.Logger.warn("postpone data from database is null. return without any action");
            return;
        }

        long tCurTime = System.currentTimeMillis();
        // Both fields at zero mean no postpone was saved, so a one-hour default from now is stored
        // (a call at 09:00 ends at 10:00), and statuses 50 or 220 are normalised to 220.
        if (xdbPostponeInfo.nPostPoneTime == 0 && xdbPostponeInfo.tEndTime == 0) {
            AppLog.Logger.debug("pPostUpdate not set or postpone time is passed by");
            xdbPostponeInfo.tCurrentTime = tCurTime;
            xdbPostponeInfo.nPostPoneTime = 60 * 60 * 1000;
            xdbPostponeInfo.tEndTime = System.currentTimeMillis() + xdbPostponeInfo.nPostPoneTime;
            XDB.savePostponeInfo(xdbPostponeInfo);
            if (iLocalFUMOState == 220 || iLocalFUMOState == 50) {
                XDB.setFumoStatus(220);
                AppLog.Logger.debug("xdbSetFUMOStatus  to XDL_STATE_POSTPONE_TO_UPDATE");
            }
        }

        AppLog.Logger.info("PostPoneTime :" + ActivityChecker.formatTime(xdbPostponeInfo.tEndTime));
        // Any nonzero mode arms the alarm, including values not matched below, which then send no
        // messages; mode 2 sends its pair only while the client is not ready, and modes 4 and 9
        // send the same pair.
        if (xdbPostponeInfo.nPostPoneDownload != 0) {
            setPostponeAlarm(context, xdbPostponeInfo.tEndTime);
            if (xdbPostponeInfo.nPostPoneDownload == 1) {
                ActivityMessenger.sendMessage(1);
                ActivityMessenger.sendMessage(21);
            } else if (xdbPostponeInfo.nPostPoneDownload == 2) {
                if (!ClientState.isClientReady()) {
                    ActivityMessenger.sendMessage(1);
                    ActivityMessenger.sendMessage(5);
                }
            } else if (xdbPostponeInfo.nPostPoneDownload == 3) {
                ActivityMessenger.sendMessage(1);
                ActivityMessenger.sendMessage(3);
            } else if (xdbPostponeInfo.nPostPoneDownload == 4) {
                ActivityMessenger.sendMessage(1);
                ActivityMessenger.sendMessage(27);
            } else if (xdbPostponeInfo.nPostPoneDownload == 9) {
                ActivityMessenger.sendMessage(1);
                ActivityMessenger.sendMessage(27);
            } else if (xdbPostponeInfo.nPostPoneDownload == 10) {
                ActivityMessenger.sendMessage(1);
            }
        } else {
            AppLog.Logger.debug("nPostPone Status is none");
            ActivityMessenger.sendMessage(1);
        }
    }

    /**
     * Maps a FUMO status to an update state: 0 gives 1 and clears the notification, 10 gives 1, 200 gives 2,
     * and 50 or 220 gives 3 and sets FUMO status 220. Anything else gives 0.
     */
    private static void applyPostponeState(int fumoStatus, boolean autoInstall) {
        if (fumoStatus == 0) {
            XNOTIAdapter.setNotiState(0);
            XDB.setUpdateState(1);
            ActivityMessenger.sendMessage(14);
            ActivityMessenger.sendMessage(21);
        } else if (fumoStatus == 10) {
            // a download put off from its confirm: the alarm brings the download confirm back
            XDB.setUpdateState(1);
        } else if (fumoStatus == 200) {
            XDB.setUpdateState(2);
            ActivityMessenger.sendMessage(16);
            CoreCommand.sendMessage(278, null, null);
        } else if (fumoStatus == 220 || fumoStatus == 50) {
            XDB.setUpdateState(3);
            ActivityMessenger.sendMessage(8);
            ActivityMessenger.sendMessage(28);
            // Only postponeUntil can pass true here; it selects message 27 in place of message 3.
            if (autoInstall) {
                ActivityMessenger.sendMessage(27);
            } else {
                ActivityMessenger.sendMessage(3);
            }
            XDB.setFumoStatus(220);
            AppLog.Logger.debug("xdbSetFUMOStatus to XDL_STATE_POSTPONE_TO_UPDATE");
        } else {
            XDB.setUpdateState(0);
        }
    }
    

    /** Leaving a confirm screen by key sets the postpone state back (0 idle). */
    public static void setPostponeState(int state) {
        // Any int is stored as given; onCreate later overwrites it only for statuses 0, 200, 50
        // and 220.
        currentState = state;
    }
}
