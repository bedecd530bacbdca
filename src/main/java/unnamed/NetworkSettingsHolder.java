/*
 * Loads the DM network profile stored under id 1 into public fields at construction. When the row
 * is missing, every field stays null for the caller to fill with defaults. isValid checks only
 * that the row exists.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;

import com.samsung.android.app.syncmldm.db.sql.NetworkProfileTable;

/**
 * The DM network profile (row 1 of the network profile table). Parts missing there stay null for
 * the caller to fill with defaults.
 */
public class NetworkSettingsHolder {
    static final long PROFILE_ID = 1L;

    public DefaultDmSettings dmSettings;
    public DefaultNetworkProfile networkProfile;
    public String profileAddress;
    public String profileName;

    public NetworkSettingsHolder(Context context) {
        // With no stored row, dmSettings, networkProfile, profileAddress and profileName all stay
        // null.
        ContentValues row = NetworkProfileTable.read(PROFILE_ID);
        if (row != null) {
            dmSettings = new DefaultDmSettings();
            dmSettings.profileName = row.getAsString("profilename");
            dmSettings.serverAddr = row.getAsString("proxyaddr");
            Integer port = row.getAsInteger("proxyport");
            // A missing port is stored as 0.
            dmSettings.serverPort = port == null ? 0 : port;
            networkProfile = new DefaultNetworkProfile();
            networkProfile.authId = row.getAsString("authid");
            networkProfile.authSecret = row.getAsString("authsecret");
            profileAddress = row.getAsString("address");
            // Same value as dmSettings.profileName, kept as a second field.
            profileName = dmSettings.profileName;
        }
    }

    /** True when the DM network profile is stored. */
    public static boolean isValid() {
        // Checks only that the row exists, not that its columns hold values.
        return NetworkProfileTable.exists(PROFILE_ID);
    }
}
