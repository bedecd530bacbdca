/*
 * Builds plain text about the device from Build fields, the sales code from ClientState and
 * telephony values. The text serves logs, registration and the stored corp id. The "KEY: value"
 * lines from getInfo open every variant of format(Context, boolean).
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.samsung.android.app.fotaclient.FotaApplication;

import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * The device's software and identity as text: versions for the update result, the system info of
 * the log provider, registration values and the device's corp id.
 */
public class SystemInfoFormatter {

    /** Who the device is: maker, model and customer code. */
    public static class DeviceInfo {
        public final String manufacturer;
        public final String model;
        public final String salesCode;

        DeviceInfo(String manufacturer, String model, String salesCode) {
            this.manufacturer = manufacturer;
            this.model = model;
            this.salesCode = salesCode;
        }

        /**
         * The fields are joined with slashes in this order, as in "Maker/ModelA/XYZ"; a null field
         * shows as "null".
         */
        public String getFormatted() {
            return manufacturer + "/" + model + "/" + salesCode;
        }
    }

    public static DeviceInfo getDeviceInfo(Context context) {
        // The context is not used; the values come only from Build and ClientState.
        return new DeviceInfo(Build.MANUFACTURER, Build.MODEL, ClientState.salesCode());
    }

    /** The firmware, baseband and customer versions, one a line. */
    public static String getInfo() {
        // No newline follows the last line, so format can append its device part directly.
        return "PDA: " + Build.DISPLAY + "\nPHONE: " + Build.getRadioVersion() + "\nCSC: " + ClientState.salesCode();
    }

    public static String format() {
        return getInfo();
    }

    /** The versions, and with the device part also the model, Android release and network. */
    public static String format(Context context, boolean withDevice) {
        String info = getInfo();
        if (withDevice) {
            info += "\nMODEL: " + Build.MODEL + "\nANDROID: " + Build.VERSION.RELEASE
                    + "\nMCC/MNC: " + getNetworkMccMnc(context) + "\nLOCALE: " + getLocaleName();
        }
        return info;
    }

    /** A map of values as sorted key=value lines, anything else as its text. */
    public static String format(Object values) {
        if (values instanceof Map) {
            StringBuilder sb = new StringBuilder();
            // The TreeMap sorts by the keys' natural order, so the keys must be mutually
            // comparable and a null key throws. Every line, including the last, ends in a newline,
            // and an empty map gives an empty string.
            for (Map.Entry<?, ?> e : new TreeMap<Object, Object>((Map<?, ?>) values).entrySet()) {
                sb.append(e.getKey()).append('=').append(e.getValue()).append('\n');
            }
            return sb.toString();
        }
        // A null value gives the text "null".
        return String.valueOf(values);
    }

    private static TelephonyManager telephony(Context context) {
        // A null context falls back to the application context.
        Context c = context != null ? context : FotaApplication.getAppContext();
        return (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static String getNetworkMccMnc(Context context) {
        TelephonyManager tm = telephony(context);
        // Both telephony reads give an empty string when there is no telephony service.
        return tm == null ? "" : tm.getNetworkOperator();
    }

    public static String getSimCountryIso(Context context) {
        TelephonyManager tm = telephony(context);
        return tm == null ? "" : tm.getSimCountryIso();
    }

    public static String getLocaleName() {
        // The default locale's toString, such as "en_US".
        return Locale.getDefault().toString();
    }
}
