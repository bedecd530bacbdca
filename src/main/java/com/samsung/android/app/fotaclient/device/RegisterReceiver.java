/*
 * Routes registration broadcasts by action. MDM_REGISTER marks the device as registered and
 * compares corp ids. If the id is unchanged, it sets RegisterState 1 and stops; if it changed, it
 * sets the re-register status and renames the action so the request falls into the device-info
 * branch. The register, setup-complete, reset and disclaimer-time actions all lead to
 * showDisclaimer, auto-test starts a test registration, and any other action is ignored.
 */
package com.samsung.android.app.fotaclient.device;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.samsung.android.app.fotaclient.ActionReceiver;
import com.samsung.android.app.fotaclient.AutoTestRegistrar;
import com.samsung.android.app.fotaclient.RegisterState;
import com.samsung.android.app.fotaclient.db.DeviceStatus;
import com.samsung.android.app.fotaclient.db.RegistrationDb;
import com.samsung.android.app.fotaclient.log.AppLog;
import com.samsung.android.app.syncmldm.db.file.XDB;

import unnamed.RegisterController;
import unnamed.SystemInfoFormatter;

public class RegisterReceiver extends ActionReceiver {
    @Override
    public void onAction(Context context, Intent intent, String action) {
        AppLog.instance.d("Receive broadcast meassage:" + action);

        if ("sec.fota.intent.MDM_REGISTER".equals(action)) {
            RegistrationDb.instance.setRegistered(context, true);
            final String deviceCorpId = SystemInfoFormatter.getDeviceInfo(context).getFormatted();

            if (!isCorpIdChanged(deviceCorpId)) {
                RegisterState.set(1);
                return;
            }

            AppLog.instance.i("MDM policy is changed. Need to device re-register.");
            DeviceStatus.setStatus(context, DeviceStatus.STATUS_REREGISTER);

            // Both the local action and the intent are rewritten, so the next check takes the
            // REGISTER_DEVICEINFO branch and showDisclaimer receives the renamed intent.
            action = "com.samsung.fotaagent.intent.REGISTER_DEVICEINFO";
            intent.setAction(action);
        }

        if ("com.samsung.fotaagent.intent.REGISTER_DEVICEINFO".equals(action)
                || "com.sec.android.app.secsetupwizard.SETUPWIZARD_COMPLETE".equals(action)
                || "com.samsung.fota.action.RESET".equals(action)) {
            new AutoTestRegistrar().showDisclaimer(context, intent);

        } else if ("sec.fota.intent.AUTOTEST_REGISTER".equals(action)) {
            AppLog.instance.i("Start Test registering");
            RegisterController.instance.startTest(context);

        } else if ("sec.fota.action.DISCLAIMER_TIME".equals(action)) {
            new AutoTestRegistrar().showDisclaimer(context, intent);
        }
    }

    /**
     * Returns true when a stored id was cleared or the id differs. For example, device "" with
     * stored "A" gives true, "A" with stored null gives true, and "" with "" or "A" with "A" gives
     * false.
     */
    private boolean isCorpIdChanged(final String deviceCorpId) {
        final String dbCorpId = XDB.getCorpId();
        AppLog.instance.v("deviceCorpId = " + deviceCorpId);
        AppLog.instance.v("dbCorpId = " + dbCorpId);

        // && binds tighter than ||, so this reads as two separate cases.
        final boolean result = TextUtils.isEmpty(deviceCorpId) && !TextUtils.isEmpty(dbCorpId)
                || !TextUtils.isEmpty(deviceCorpId) && !deviceCorpId.equals(dbCorpId);
        if (result) {
            AppLog.instance.i("CorpId is Changed.");
        }
        return result;
    }
}
