/*
 * Builds the DM menu in code as three plain entries and sends a tap on each to a static
 * XUIMainActivity action chosen by the entry's key. The fragment is the click listener of every
 * entry it creates, so onPreferenceClick sees only those three keys.
 */
package com.samsung.android.app.syncmldm.ui;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

/** The entries of the DM menu: the last update's result, the DM settings and an update request. */
public class MainPreferenceFragment extends PreferenceFragment implements Preference.OnPreferenceClickListener {

    static final String KEY_RESULT = "result";
    static final String KEY_SETTING = "setting";
    static final String KEY_UPDATE = "update";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen is built here rather than from XML, and it replaces any earlier screen.
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(getActivity());
        screen.addPreference(entry(KEY_RESULT, "Update result", "Result of the last software update"));
        screen.addPreference(entry(KEY_SETTING, "DM settings", "Server profiles and connection"));
        screen.addPreference(entry(KEY_UPDATE, "Update request", "Check for a software update now"));
        setPreferenceScreen(screen);
    }

    private Preference entry(String key, String title, String summary) {
        Preference preference = new Preference(getActivity());
        preference.setKey(key);
        preference.setTitle(title);
        preference.setSummary(summary);
        preference.setOnPreferenceClickListener(this);
        return preference;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Returning true marks the tap as handled; an unknown key returns false and leaves the tap
        // to the default handling.
        switch (preference.getKey()) {
            case KEY_RESULT:
                XUIMainActivity.showResultOrWait();
                return true;
            case KEY_SETTING:
                XUIMainActivity.showSettingOrWait();
                return true;
            case KEY_UPDATE:
                XUIMainActivity.handleUpdateRequest();
                return true;
            default:
                return false;
        }
    }
}
