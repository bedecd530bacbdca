/*
 * Settings screen for DM profiles: a preference activity that hosts a settings fragment and stores
 * itself as the static context. On creation it reloads the SyncML DM info from the database and
 * copies the connection reference of profile list 1 into it. Static helpers use that context to
 * open the profile and network-profile editors with a "profileIndex" extra. They also set titles,
 * either from the profile name in the shared network settings or from the titles array. The static
 * fields must be filled before the helpers that read them run.
 */
package com.samsung.android.app.syncmldm.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.text.TextUtils;

import com.samsung.android.app.syncmldm.XDMService;
import com.samsung.android.app.syncmldm.db.file.XDB;
import com.samsung.android.app.syncmldm.db.file.XDBNetworkProfileList;

import unnamed.NetworkSettingsHolder;

public class XUISettingActivity extends PreferenceActivity {

    /*==================================================================*/
    /*===============================Data===============================*/
    /*==================================================================*/

    static String[] titles = null;
    /**
     * Index into titles for updateTitleFromList. titles must be non-null and the index must lie
     * between 0 and titles.length - 1, or that call throws.
     */
    static int titleIndex = 0;
    /**
     * Set in onCreate; openProfile and openNetProfile read it, so they need an instance to have
     * been created first.
     */
    private static Context context = null;

    private XDBNetworkProfileList networkProfileList;

    /**
     * Must be set before updateTitleFromList is called, because that method dereferences it
     * without a check.
     */
    static PreferenceScreen preferenceScreen = null;
    static SettingsState settingsState = null;

    /*==================================================================*/
    /*==========================Util Methods============================*/
    /*==================================================================*/

    //======================================================================
    static void updateTitle(){

        // Loads the network settings once into the field shared with XUIMainActivity; later calls
        // reuse the cached object until something clears it.
        if (XUIMainActivity.networkSettings == null)
        {
            XUIMainActivity.networkSettings = (NetworkSettingsHolder) XDMService.loadNetworkSettings();
        }

        // Shows profile name as an action bar title.
        String title = "";
        // A null or empty profile name leaves the title empty, which the next check turns into
        // "Unknown".
        if (!TextUtils.isEmpty(XUIMainActivity.networkSettings.profileName)) {
            title = XUIMainActivity.networkSettings.profileName;
        }

        // If the title is empty, shows 'Unknown'.
        if (TextUtils.isEmpty(title)) {
            title = "Unknown";
        }
        // The title goes on the fragment's activity, not on this class's context, so
        // SettingsFragment.activity must already be set.
        SettingsFragment.activity.setTitle(title);
    }

    //======================================================================
    static void openProfile(int titleIndex){

        // The parameter hides the static titleIndex, so the caller's value is what goes into the
        // "profileIndex" extra.
        Intent intent = new Intent(context, XUIProfileActivity.class);
        intent.putExtra("profileIndex", titleIndex);
        context.startActivity(intent);
    }

    //======================================================================
    static void openNetProfile(int titleIndex){

        // Same pattern as openProfile, but it opens the network-profile editor.
        Intent intent = new Intent(context, XUINetProfileActivity.class);
        intent.putExtra("profileIndex", titleIndex);
        context.startActivity(intent);
    }

    //======================================================================
    static void updateTitleFromList(){
        preferenceScreen.setTitle(titles[titleIndex]);
    }

    /*==================================================================*/
    /*===========================Method=================================*/
    /*==================================================================*/

    //======================================================================
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);

        getFragmentManager().beginTransaction()
                .replace(android.R.id.content, new SettingsFragment())
                .commit();
        context = this;

        // The reload happens only when both the database instance and already-loaded DM info
        // exist; otherwise the stored state is left alone.
        if(XDB.instance != null && XDB.instance.NVMSyncMLDMInfo !=null) {
            XDB.instance.NVMSyncMLDMInfo = XDB.loadSyncMlDmInfo();
            // Current Connection Profile
            networkProfileList = (XDBNetworkProfileList) XDB.getProfileList(1);

            // Either the profile list or the reloaded info can be null here, and in that case
            // ConRef is not copied.
            if (networkProfileList != null && XDB.instance.NVMSyncMLDMInfo != null) {
                // Copies the connection reference so the in-memory DM info points at the same
                // connection as the current profile list.
                XDB.instance.NVMSyncMLDMInfo.ConRef = networkProfileList.ConRef;
            }
        }
    }

    /** The DM profiles the settings screen lists and the one in use. */
    static class SettingsState {
        /**
         * Both fields are final; a change of profiles or of the active one needs a new
         * SettingsState.
         */
        final String[] profileNames;
        final int activeIndex;

        SettingsState(String[] profileNames, int activeIndex) {
            this.profileNames = profileNames;
            this.activeIndex = activeIndex;
        }
    }
}
