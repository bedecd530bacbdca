package unnamed;

import android.content.res.Configuration;

import com.samsung.android.app.fotaclient.FotaApplication;

/** What kind of device this is, from its configuration. */
public class DeviceFeatures {

    /** A large (tablet) screen: at least 600dp on its shortest side. */
    public static boolean isTablet() {
        if (FotaApplication.getAppContext() == null) {
            return false;
        }
        Configuration config = FotaApplication.getAppContext().getResources().getConfiguration();
        return config.smallestScreenWidthDp >= 600;
    }
}
