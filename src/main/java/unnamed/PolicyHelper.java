/*
 * Reads the device owner's system update policy through DevicePolicyManager and keeps one alarm in
 * step with it. Each getter fetches the policy afresh, so nothing is cached between calls.
 * onPolicyChanged has to run after every policy change to arm or drop the expiry broadcast.
 * onPolicyExpired handles that broadcast by checking the stored update status.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.admin.DevicePolicyManager;
import android.app.admin.SystemUpdatePolicy;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.app.fotaclient.log.AppLog;
import com.samsung.android.app.syncmldm.db.file.XDB;
import com.samsung.android.app.syncmldm.eng.core.EngineCommand;

/**
 * The device owner's system update policy (1 automatic, 2 windowed, 3 postpone; 0 none) with its
 * install window in minutes of the day. One helper under the names instance, Companion and Policy.
 */
public class PolicyHelper {
    public static final PolicyHelper instance = new PolicyHelper();
    public static final PolicyHelper Companion = instance;
    public static final PolicyHelper Policy = instance;

    static final String ACTION_EXPIRED = "com.samsung.fotaagent.intent.SYSTEM_UPDATE_POLICY_EXPIRED";
    /** A postpone policy holds updates back for at most 30 days. */
    static final long POSTPONE_MILLIS = 30L * AlarmManager.INTERVAL_DAY;

    /**
     * Null when the service is missing or no policy is set. Each getter below turns that null into
     * its own "none" value.
     */
    private SystemUpdatePolicy policy(Context context) {
        DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        return dpm == null ? null : dpm.getSystemUpdatePolicy();
    }

    public int getPolicyType(Context context) {
        SystemUpdatePolicy p = policy(context);
        // 0 can mean "no policy" because the platform's policy types start at 1.
        return p == null ? 0 : p.getPolicyType();
    }

    public int getPolicyMode(Context context) {
        return getPolicyType(context);
    }

    public int getWindowStart(Context context) {
        SystemUpdatePolicy p = policy(context);
        // -1 marks that there is no policy to read a window from; getWindowEnd uses the same
        // marker.
        return p == null ? -1 : p.getInstallWindowStart();
    }

    public int getWindowEnd(Context context) {
        SystemUpdatePolicy p = policy(context);
        return p == null ? -1 : p.getInstallWindowEnd();
    }

    /** A postpone policy arms its expiry alarm; any other policy drops it. */
    public void onPolicyChanged(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The same action, package, request code 0 and flag give an equal PendingIntent each time.
        // So cancel drops the alarm an earlier call set, and a new set replaces that alarm instead
        // of adding a second one.
        PendingIntent expiry = PendingIntent.getBroadcast(context, 0,
                new Intent(ACTION_EXPIRED).setPackage(context.getPackageName()), PendingIntent.FLAG_UPDATE_CURRENT);
        int type = getPolicyType(context);
        AppLog.Logger.info("system update policy " + type);
        if (type == SystemUpdatePolicy.TYPE_POSTPONE) {
            // The 30 days count from this call, not from when the policy was set. A change at time
            // T arms T + 2,592,000,000 ms, and each later call with a postpone policy moves the
            // alarm forward again.
            am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + POSTPONE_MILLIS, expiry);
        } else {
            am.cancel(expiry);
        }
    }

    /** The postpone is over: a package waiting to install goes on. */
    public void onPolicyExpired(Context context) {
        int status = XDB.getFumoStatus();
        AppLog.Logger.info("system update policy expired, status " + status);
        // Only these two statuses send the engine command; any other status is only logged.
        if (status == 50 || status == 220) {
            EngineCommand.send(null, 220);
        }
    }
}
