/*
 * Asks the user to confirm a download over Wi-Fi by showing dialog 234 as a tagged dialog
 * fragment. Leaving with the Home key postpones the download by three hours. It raises the stored
 * Wi-Fi postpone count, saves the postpone info and sets an alarm for the end time. Static
 * activity and context fields let dismissWifiDialog close the dialog and activity, and let
 * openWifiSettings start the system Wi-Fi screen, from outside. Callers that leave on purpose set
 * skipLeaveHint first so that leaving once does not count as a postpone.
 */
package com.samsung.android.app.syncmldm.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.samsung.android.app.fotaclient.FotaApplication;
import com.samsung.android.app.fotaclient.log.AppLog;
import com.samsung.android.app.syncmldm.db.file.XDB;
import com.samsung.android.app.syncmldm.db.file.XDBPostPoneInfo;
import com.samsung.android.app.syncmldm.interfaces.XDMInterface;

import java.util.Calendar;

import unnamed.ActivityChecker;
import unnamed.NetworkState;

public class XUIWifiConfirmActivity extends Activity implements XDMInterface {

    /*==================================================================*/
    /*===============================Data===============================*/
    /*==================================================================*/
    private static Context context = null;
    /**
     * Both this field and context point at the most recent instance once onCreate has run;
     * dismissWifiDialog does nothing while it is null.
     */
    static Activity activity = null;

    static AlertDialog dialog = null;

    /**
     * A one-shot flag: onCreate clears it, and onUserLeaveHint consumes it, so it suppresses a
     * postpone for a single leave only.
     */
    static public boolean skipLeaveHint = false;

    /*==================================================================*/
    /*===========================Method=================================*/
    /*==================================================================*/
    /**
     * Called by the system when the activity
     * is first created. This is where
     * you should initialize things that must occur ONLY once
     * during the entire lifecycle of this activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        context = this;
        activity = this;
        skipLeaveHint = false;

        // This tag must match the one dismissWifiDialog looks up for id 234.
        String dialogTag = "XUI_DL_DELTA_OVER_SIZE_WIFI_DOWNLOAD";
        // The same tag is used to find the fragment again, so a dialog shown under another tag
        // would not be dismissed.
        DialogFactory.createDialog(234).show(getFragmentManager(), dialogTag);
    }

    /**
     * Called when the system is about to start resuming a previous activity.
     */
    @Override
    protected void onPause() {
        AppLog.Logger.info("");
        super.onPause();
    }

    @Override
    protected void onResume() {
        AppLog.Logger.info("");
        super.onResume();
    }

    @Override
    protected void onUserLeaveHint() {
        AppLog.Logger.info("");
        // Without the skip flag, a leave hint counts as a postpone, and the screen closes after
        // the postpone is saved.
        if( skipLeaveHint == false){
            AppLog.Logger.info("Home Key!!");
            postpone();
            finish();
        }
        // The flag is cleared on every leave hint, whether or not it suppressed the postpone.
        skipLeaveHint = false;

        super.onUserLeaveHint();
    }

    //======================================================================
    static void openWifiSettings(){
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        // NEW_TASK starts Settings in its own task and CLEAR_TASK removes that task's existing
        // activities first.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Uses the static context, so an instance must have been created before this is called.
        context.startActivity(intent);
    }

    public static void postpone(){
        Calendar time = Calendar.getInstance();
        // 3 * 60 * 60 * 1000 is 10,800,000 ms, three hours, which fits in an int before it is
        // added to the long time.
        time.setTimeInMillis(time.getTimeInMillis() + 3 * 60 * 60 * 1000);
        savePostpone(time.getTimeInMillis());
    }

    public static void dismissWifiDialog(int dlgId) {

        try{

            if (activity != null)
            {
                AppLog.Logger.info("DialogActvity Remove and reset mDialogId");

                switch (dlgId) {
                    case 234:
                        String dialogTag = "XUI_DL_DELTA_OVER_SIZE_WIFI_DOWNLOAD";
                        // If the dialog is already gone, the lookup returns null and only the
                        // activity is finished.
                        android.app.Fragment frag = activity.getFragmentManager().findFragmentByTag(dialogTag);
                        if (frag != null) {
                            ((DialogFragment) frag).dismiss();
                        }
                        break;

                    default:
                        break;
                }

                // The activity finishes for every dlgId, including ids the switch does not handle.
                activity.finish();
            }


        }catch (Exception ex){
            AppLog.Logger.warn( ex.toString());
        }
    }

    private static void savePostpone(long nEndTime){

        AppLog.Logger.info("");

        XDBPostPoneInfo info = XDB.loadPostponeInfo();

        // The count comes from the database, not from the loaded info, and the new value is
        // written to both. For example, a stored count of 2 becomes 3 in each.
        int nCount = XDB.getWifiPostponeCount();

        info.nWifiPostPoneCount = ++nCount;
        XDB.setWifiPostponeCount(nCount);
        AppLog.Logger.info("nWifiPostPoneCount : " + info.nWifiPostPoneCount);
        Calendar time = Calendar.getInstance();
        info.tCurrentTime = time.getTimeInMillis();
        // Records the time of the postpone and an end time that the caller computes.
        info.nPostPoneTime = 0;

        info.tEndTime = nEndTime;
        info.nPostPoneDownload = 7;

        info.CurrentVersion = NetworkState.getCurrentVersion();

        AppLog.Logger.error("PostPoneTime :" + ActivityChecker.formatTime(info.tEndTime));

        // The info is saved first, and then the alarm is set for the same end time it records.
        XDB.savePostponeInfo(info);
        XUIFotaPostponeActivity.setPostponeAlarm(FotaApplication.getAppContext(), nEndTime);
    }
}
