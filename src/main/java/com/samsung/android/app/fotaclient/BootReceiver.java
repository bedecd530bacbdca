/*
 * On a boot-completed broadcast, opens the FOTA database, passes the intent to AutoTestRegistrar,
 * and schedules XDMService's daily alarm. Any other action is only logged.
 */
package com.samsung.android.app.fotaclient;

import android.content.Context;
import android.content.Intent;

import com.samsung.android.app.fotaclient.db.FotaDatabase;
import com.samsung.android.app.fotaclient.log.AppLog;
import com.samsung.android.app.syncmldm.XDMService;

public class BootReceiver extends ActionReceiver {
    @Override
    public void onReceive(Context context, Intent intent, String action) {
        AppLog.Logger.logInfo("Receive broadcast meassage:" + action);

        if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            FotaDatabase.open(context);
            new AutoTestRegistrar().handle(context, intent);
            XDMService.scheduleDailyAlarm(context);
        }
    }
}
