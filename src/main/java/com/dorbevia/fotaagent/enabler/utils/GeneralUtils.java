/*
 * Small helpers for the enabler: lenient number and boolean parsing with defaults, a package
 * check, time formatting by the device's clock setting, power-save state, tagging a URL with the
 * current bearer, and sending the companion a badge count for the current task.
 */
package com.dorbevia.fotaagent.enabler.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.PowerManager;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.dorbevia.adapter.logmanager.IDMDebug;
import com.dorbevia.fotaagent.IDMApplication;
import com.dorbevia.fotaagent.enabler.adapter.IDMAdapterActionInfo;
import com.dorbevia.fotaagent.enabler.database.dao.ActionInfoDao;
import com.samsung.android.fotaagent.companionapps.softwareupdate.message.send.MessageSender;
import com.samsung.android.fotaagent.companionapps.softwareupdate.message.send.message.BadgeMessage;

import java.util.Date;

public class GeneralUtils {

    /**
     * Trims first, so " 42 " gives 42. Null (through the caught NullPointerException), "" and text
     * like "4x" give defaultValue. parseLong and parseDouble below work the same way.
     */
    public static int parseInt(String value, int defaultValue) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return defaultValue;
        }
    }

    public static long parseLong(String value, long defaultValue) {
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return defaultValue;
        }
    }

    public static double parseDouble(String value, double defaultValue) {
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return defaultValue;
        }
    }

    /**
     * True for "true" in any case, or for any whole number other than 0, so "1" and " -3 " are
     * true. "0", "yes", "1.5", empty and null are false.
     */
    public static boolean parseBoolean(String value) {
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        return Boolean.parseBoolean(value.trim()) || parseLong(value, 0L) != 0L;
    }

    /**
     * Only NameNotFoundException means not installed; the lookup passes flags 0, so it asks for no
     * extra package data.
     */
    public static boolean isPackagedInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            IDMDebug.I(packageName + " is not installed");
            return false;
        }
    }

    public static String getTimeFrom(long timeMillis, Context context) {
        // Uses the device's 12- or 24-hour setting, so the same instant may read "14:05" or "2:05
        // PM".
        return DateFormat.getTimeFormat(context).format(new Date(timeMillis));
    }

    public static boolean isPowerSaveMode() {
        PowerManager powerManager = (PowerManager) IDMApplication.idmGetContext().getSystemService(Context.POWER_SERVICE);
        return powerManager != null && powerManager.isPowerSaveMode();
    }

    /**
     * A null or empty url comes back unchanged. Any state other than Wi-Fi, including no network,
     * counts as mobile, so a url with query a=1 gains "&bearer=wifi" or "&bearer=mobile".
     */
    public static String appendBearerParam(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        String bearer = NetworkUtil.isWiFiNetworkConnected(context) ? "wifi" : "mobile";
        return Uri.parse(url).buildUpon().appendQueryParameter("bearer", bearer).build().toString();
    }

    public static void setBadgeForCompanionIfAvailable() {
        Context context = IDMApplication.idmGetContext();
        // Without a Bluetooth network there is no companion to tell, so no message is sent at all,
        // not even a zero.
        if (!NetworkUtil.isCompanionConnected(context)) {
            return;
        }
        String taskId = new ActionInfoDao().getSessionId();
        // No current session reads as status 0, which gives a badge of 0.
        int fumoStatus = taskId == null ? 0 : new IDMAdapterActionInfo(taskId).idmGetFumoStatus();
        // The badge is 1 only for fumo status 200, 50 or 220, and 0 for every other status.
        int count = (fumoStatus == 200 || fumoStatus == 50 || fumoStatus == 220) ? 1 : 0;
        new MessageSender(new BadgeMessage(count)).send();
    }
}
