/*
 * Static helpers only. Top-activity lookups through ActivityManager feed isActivityRunning and
 * isIdle. A synchronized per-component map records blocked key codes through setKeyBlock, and
 * three wrappers only call it. The rest read system properties and device or client flags, or
 * format text and times for the user's locale.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.PowerManager;
import android.os.SystemProperties;
import android.text.format.DateFormat;

import com.samsung.android.app.fotaclient.FotaApplication;
import com.samsung.android.app.syncmldm.XDMService;
import com.samsung.android.feature.FloatingFeature;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * What the user is doing (top activity, idle screen), the system keys a screen holds back, and
 * small text and date helpers for the screens.
 */
public class ActivityChecker {
    /** Keys each component asked to hold back while it is shown. */
    static final Map<ComponentName, Set<Integer>> blockedKeys = new HashMap<>();

    @SuppressWarnings("deprecation")
    public static String getTopActivity(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for only the most recent task; a missing ActivityManager, no task or no top
        // activity gives "".
        List<ActivityManager.RunningTaskInfo> tasks = am == null ? null : am.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
            return "";
        }
        return tasks.get(0).topActivity.getClassName();
    }

    /** The app's own DM screens are on top. */
    public static boolean isActivityRunning() {
        // This is a substring match on the top class name, so any class with that package part
        // counts; the "" of an unknown top activity never matches.
        return getTopActivity(FotaApplication.getAppContext()).contains(".syncmldm.ui.");
    }

    /**
     * Idle: the screen is off, the home screen is on top, or the top activity belongs to one of the
     * given names.
     */
    public static boolean isIdle(Context context, String[] names) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // A null PowerManager skips the screen check instead of counting as idle.
        if (pm != null && !pm.isInteractive()) {
            return true;
        }
        String top = getTopActivity(context);
        // resolveActivity picks the default home screen, and the comparison uses its class name
        // only.
        ResolveInfo home = context.getPackageManager().resolveActivity(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), 0);
        if (home != null && home.activityInfo != null && home.activityInfo.name.equals(top)) {
            return true;
        }
        for (String name : names) {
            // Substring test: an empty string in names matches every top activity, even the "" of
            // an unknown one; a null array throws.
            if (top.contains(name)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isWifiOnly() {
        return DeviceFeatures.isWifiOnlyDevice();
    }

    /** The platform is going down for a reboot. */
    public static boolean isRebooting(Context context) {
        // True only while the power-control property starts with "reboot"; a missing property
        // reads as "".
        return SystemProperties.get("sys.powerctl", "").startsWith("reboot");
    }

    public static boolean writeRebootFile(Context context, String contents, boolean sync) {
        return XDMService.writeRebootFile(contents);
    }

    public static String formatDate(long time) {
        // The date and time follow the user's locale and 12/24-hour setting, joined by one space.
        return DateFormat.getDateFormat(FotaApplication.getAppContext()).format(new Date(time)) + " "
                + formatTime(time);
    }

    public static String formatTime(long time) {
        return DateFormat.getTimeFormat(FotaApplication.getAppContext()).format(new Date(time));
    }

    /** Chinese devices call Wi-Fi "WLAN". */
    public static String convertText(String text) {
        String code = ClientState.salesCode();
        // A null text comes back null, and other sales codes get the text unchanged.
        if (text != null && ("CHC".equals(code) || "CHM".equals(code) || "CHU".equals(code) || "CTC".equals(code))) {
            return text.replace("Wi-Fi", "WLAN");
        }
        return text;
    }

    /** Holds back (or releases) a system key while the component is shown. */
    public static synchronized void setKeyBlock(int keyCode, boolean block, ComponentName component) {
        // Keys form a set, so blocking key 4 twice and then releasing it once leaves no entry for
        // it.
        Set<Integer> keys = blockedKeys.get(component);
        if (block) {
            if (keys == null) {
                keys = new HashSet<>();
                blockedKeys.put(component, keys);
            }
            keys.add(keyCode);
        } else if (keys != null) {
            keys.remove(keyCode);
            if (keys.isEmpty()) {
                // Emptied sets are removed, so the map holds only components that still block some
                // key.
                blockedKeys.remove(component);
            }
        }
    }

    public static void setKeyBlocked(int keyCode, boolean block, ComponentName component) {
        setKeyBlock(keyCode, block, component);
    }

    public static void registerCheck(int keyCode, boolean block, ComponentName component) {
        setKeyBlock(keyCode, block, component);
    }

    public static void setComponentState(int keyCode, boolean block, ComponentName component) {
        setKeyBlock(keyCode, block, component);
    }

    /** Carriers whose users schedule the download and the install. */
    public static boolean isScheduleSupported() {
        return ClientState.isDataFreeModel();
    }

    public static boolean isScheduleInstallSupported() {
        return isScheduleSupported();
    }

    public static boolean useFlatSwitchBar() {
        // The feature flag defaults to false when it is absent.
        return FloatingFeature.getInstance().getEnableStatus("SEC_FLOATING_FEATURE_SETTINGS_SUPPORT_FLAT_SWITCHBAR", false);
    }
}
