/*
 * Holds two static steps. One sets the stored auto-install flag. The other copies a
 * NetworkSettingsHolder into ContentValues and writes them as one row of the network profile
 * table, under the holder's fixed profile id.
 */
package unnamed;

import android.content.ContentValues;

import com.samsung.android.app.syncmldm.db.file.XDB;
import com.samsung.android.app.syncmldm.db.sql.NetworkProfileTable;

/**
 * Small steps around the auto-install screen and the DM network profile.
 */
public class AutoInstallHelper {

    /** The auto-install screen starts with the install flag on. */
    public static void prepare() {
        XDB.setAutoInstallFlag(true);
    }

    /** Stores the settings as the DM network profile. */
    public static void saveNetworkSettings(NetworkSettingsHolder settings) {
        // The column names must match NetworkProfileTable's. The proxy columns take the DM
        // settings' server address and port, and the auth columns take the access point's PAP id
        // and secret.
        ContentValues values = new ContentValues();
        values.put("profilename", settings.dmSettings.profileName);
        values.put("address", settings.profileAddress);
        values.put("proxyaddr", settings.dmSettings.serverAddr);
        values.put("proxyport", settings.dmSettings.serverPort);
        values.put("authid", settings.networkProfile.authId);
        values.put("authsecret", settings.networkProfile.authSecret);
        NetworkProfileTable.write(NetworkSettingsHolder.PROFILE_ID, values);
    }
}
