/*
 * Opens the private SharedPreferences file "PrefDmSetting" from the application context, which
 * must already exist when an instance is built.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.samsung.android.app.fotaclient.FotaApplication;

/**
 * The DM client's settings file ("PrefDmSetting"), which XDMService's setting accessors share.
 */
public class DmConfigStore {
    public final SharedPreferences prefs;

    public DmConfigStore() {
        prefs = FotaApplication.getAppContext().getSharedPreferences("PrefDmSetting", Context.MODE_PRIVATE);
    }
}
