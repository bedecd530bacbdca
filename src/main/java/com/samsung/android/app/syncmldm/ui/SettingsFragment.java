/*
 * Builds the settings list in code: one row per stored server profile plus a Connection row, with
 * the active profile marked in its summary. The screen, the profile titles, the active index and
 * the selected index live in static fields of XUISettingActivity, which its open and title methods
 * use. The selected index starts at the active profile and moves to whichever profile row is
 * tapped, so Connection opens the network profile for the last tapped profile.
 */
package com.samsung.android.app.syncmldm.ui;

import android.app.Activity;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.text.TextUtils;

import com.samsung.android.app.syncmldm.db.file.XDB;
import com.samsung.android.app.syncmldm.db.file.XDBProfileInfo;

/**
 * The DM settings: the three server profiles (the one in use marked) and the connection
 * reference. A profile opens XUIProfileActivity, the connection XUINetProfileActivity.
 */
public class SettingsFragment extends PreferenceFragment {

    /**
     * The hosting activity, set again on each create.
     */
    static Activity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        XDBProfileInfo[] profiles = (XDBProfileInfo[]) XDB.read(2);
        String[] names = new String[profiles.length];
        for (int i = 0; i < profiles.length; i++) {
            names[i] = profiles[i].ProfileName;
        }
        XUISettingActivity.settingsState = new XUISettingActivity.SettingsState(names, XDB.dmInfo.tProfileList.Profileindex);
        XUISettingActivity.titles = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            // A profile without a name gets a one-based title: an empty name at index 1 becomes
            // "Profile 2".
            XUISettingActivity.titles[i] = TextUtils.isEmpty(names[i]) ? "Profile " + (i + 1) : names[i];
        }
        XUISettingActivity.titleIndex = XUISettingActivity.settingsState.activeIndex;

        XUISettingActivity.preferenceScreen = getPreferenceManager().createPreferenceScreen(activity);
        for (int i = 0; i < names.length; i++) {
            // A final copy of the loop index for the listener, so each row opens its own profile.
            final int index = i;
            Preference profile = new Preference(activity);
            profile.setTitle(XUISettingActivity.titles[i]);
            profile.setSummary(i == XUISettingActivity.settingsState.activeIndex ? "Server profile (in use)" : "Server profile");
            profile.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // The index is set before opening, so a later tap on Connection uses this
                    // profile.
                    XUISettingActivity.titleIndex = index;
                    XUISettingActivity.openProfile(index);
                    return true;
                }
            });
            XUISettingActivity.preferenceScreen.addPreference(profile);
        }
        Preference network = new Preference(activity);
        network.setTitle("Connection");
        network.setSummary("Network profile, proxy and authentication");
        network.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // This reads the selected index at tap time, not when the row was built.
                XUISettingActivity.openNetProfile(XUISettingActivity.titleIndex);
                return true;
            }
        });
        XUISettingActivity.preferenceScreen.addPreference(network);
        XUISettingActivity.updateTitleFromList();
        setPreferenceScreen(XUISettingActivity.preferenceScreen);
        XUISettingActivity.updateTitle();
    }
}
