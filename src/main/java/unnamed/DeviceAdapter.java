/*
 * Reads the values the DM tree reports straight from the running device: build fields, the default
 * locale, telephony ids and the battery level. Every method is a stateless static query. The
 * telephony-based ones get their TelephonyManager through telephony(), which returns null when
 * there is no application context. When the service or the data is missing, they fall back to an
 * empty string or a serial-based id.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.samsung.android.app.fotaclient.FotaApplication;

import java.util.Locale;

/** The device values the DM tree reports (DevInfo/DevDetail), read from the running device. */
public class DeviceAdapter {

    /** The battery is charged enough for an update: its level reaches MessageConfig.minBatteryLevel. */
    public static boolean batteryLifeCheck() {
        Context context = FotaApplication.getAppContext();
        // A null receiver with the sticky battery intent registers nothing and returns the last
        // battery broadcast, so nothing needs unregistering. A missing context or a missing
        // broadcast counts as not charged enough.
        Intent battery = context == null ? null
                : context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return false;
        }
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        // The level is scaled to a percentage: level 45 of scale 50 gives 45*100/50 = 90, which is
        // then compared with minBatteryLevel (20 unless changed). A missing level (-1) or a zero
        // scale fails the check before any division by zero.
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        return level >= 0 && scale > 0 && level * 100 / scale >= MessageConfig.minBatteryLevel;
    }

    public static String getOEMName() {
        return Build.BRAND;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /** The device id as the DM tree's DevId: IMEI:..., or the serial number on devices without one. */
    public static String getFullDeviceID() {
        String imei = null;
        TelephonyManager tm = telephony();
        try {
            imei = tm == null ? null : tm.getImei();
        } catch (SecurityException e) {
            imei = null;
        }
        // A null or empty IMEI, such as on a device without telephony, falls through to the
        // serial-number form.
        if (!TextUtils.isEmpty(imei)) {
            return "IMEI:" + imei;
        }
        return "TWID:" + Build.SERIAL;
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /** The home network's mobile country code, "" without a SIM. */
    public static String getTelephonyMcc() {
        TelephonyManager tm = telephony();
        String operator = tm == null ? null : tm.getSimOperator();
        // The SIM operator string begins with the three-digit country code, followed by the
        // network code. No service, no operator or fewer than three characters all give "".
        return operator == null || operator.length() < 3 ? "" : operator.substring(0, 3);
    }

    public static String getFirmwareVersion() {
        return Build.DISPLAY;
    }

    public static String getSoftwareVersion() {
        return Build.VERSION.INCREMENTAL;
    }

    public static String getHardwareVersion() {
        return Build.HARDWARE;
    }

    private static TelephonyManager telephony() {
        Context context = FotaApplication.getAppContext();
        return context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
