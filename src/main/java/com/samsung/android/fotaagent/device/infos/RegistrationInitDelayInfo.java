/*
 * Stores in DevicePref an absolute time before which registration init should wait, worked out
 * from a delay given in hours. A stored value of 0 means no delay is pending.
 */
package com.samsung.android.fotaagent.device.infos;

import android.content.Context;

import com.dorbevia.adapter.logmanager.IDMDebug;
import com.dorbevia.fotaagent.enabler.utils.GeneralUtils;
import com.samsung.android.fotaagent.device.db.DevicePref;

import java.util.concurrent.TimeUnit;

public class RegistrationInitDelayInfo {
    private static final int DEFAULT_DELAY_HOUR = 0;
    public static final long DEFAULT_ALARM_TIME = 0;


    /**
     * Only a positive hour count writes anything. For example, "3" stores now plus 10,800,000 ms.
     * A parsed value of zero or less leaves any earlier stored time in place.
     */
    public static void setRegistrationInitTimeToPreferenceAfter(Context context, String delayHour) {
        int hour = GeneralUtils.parseInt(delayHour, DEFAULT_DELAY_HOUR);
        IDMDebug.I("registration init delay hour : " + hour);
        if (hour > 0) {
            setRegistrationInitTimeToPreferenceAfter(context, System.currentTimeMillis() + TimeUnit.HOURS.toMillis(hour));
        }
    }

    private static void setRegistrationInitTimeToPreferenceAfter(Context context, long alarmTime) {
        DevicePref.instance.setRegistrationInitTime(context, alarmTime);
    }

    public static long getRegistrationInitTimeFromPreference(Context context) {
        return DevicePref.instance.getRegistrationInitTime(context);
    }

    public static void resetRegistrationInitTime(Context context) {
        IDMDebug.I("reset registration init time preference");
        // Writing DEFAULT_ALARM_TIME (0) is what makes isNeedRegistrationInitDelay return false
        // afterwards.
        setRegistrationInitTimeToPreferenceAfter(context, DEFAULT_ALARM_TIME);
    }

    public static boolean isNeedRegistrationInitDelay(Context context) {
        return getRegistrationInitTimeFromPreference(context) != DEFAULT_ALARM_TIME;
    }
}
