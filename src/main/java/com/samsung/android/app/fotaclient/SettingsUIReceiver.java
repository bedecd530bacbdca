/*
 * Handles two broadcasts. A software update request is passed to AutoTestRegistrar. The
 * auto-update toggle either computes and schedules the next update alarm, storing its time, or
 * stores 0 and cancels the alarm.
 */
package com.samsung.android.app.fotaclient;

import android.content.Context;
import android.content.Intent;

import com.samsung.android.app.fotaclient.db.DeviceStatus;
import com.samsung.android.app.fotaclient.log.AppLog;
import com.samsung.android.fotaagent.common.feature.OperatorFeature;

import unnamed.AlarmScheduler;
import unnamed.UpdateType;

public class SettingsUIReceiver extends ActionReceiver {

    @Override
    public void onReceive(Context context, Intent intent, String action) {

        AppLog.Logger.logInfo("Receive broadcast meassage:" + action);

        if ("sec.fota.action.SOFTWARE_UPDATE".equals(action)) {
            new AutoTestRegistrar().handle(context, intent);

        } else if ("sec.fota.intent.AUTOUPDATE".equals(action)) {
            /* Receive Intent which is came from Settings UI */
            if (intent.getBooleanExtra("key", true)) {
                // The "key" extra defaults to true, so an intent without it is treated as enabling
                // auto update.
                AppLog.Logger.logInfo("Auto update is enabled.");

                // The operator code is set on UpdateType.DEFAULT first, because calculateNextTime
                // is given that same object.
                UpdateType.DEFAULT.setOperatorCode(OperatorFeature.getOperator());
                long nextAlarmTime = AlarmScheduler.instance.calculateNextTime(UpdateType.DEFAULT, false);
                // The computed time is saved in the settings before the alarm is scheduled for it,
                // so the two always match.
                DeviceStatus.dmSettings.setUpdateTime(context, nextAlarmTime);
                AlarmScheduler.instance.scheduleAlarm(context, nextAlarmTime);
            } else {
                AppLog.Logger.logInfo("Auto update is disabled.");
                // A stored update time of 0 goes together with cancelling the alarm when auto
                // update is turned off.
                DeviceStatus.dmSettings.setUpdateTime(context, 0L);
                AlarmScheduler.instance.cancelAlarm(context);
            }
        }
    }
}
