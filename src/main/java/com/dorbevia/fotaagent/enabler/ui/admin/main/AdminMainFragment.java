/*
 * Inflates the admin preference screen and wires it to an AdminMainPresenter. The presenter hands
 * back the click listeners for the three keyed preferences through the setters here.
 */
package com.dorbevia.fotaagent.enabler.ui.admin.main;

import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.wssyncmldm.R;

/**
 * The admin main View: three preferences whose clicks the presenter's model handles.
 */
public class AdminMainFragment extends PreferenceFragmentCompat implements AdminMainContractor.View {
    private AdminMainContractor.Presenter presenter;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.enabler_admin_main, rootKey);
        // the activity, not the application: the model's dialogs need a window
        new AdminMainPresenter(this, requireActivity());
        // Only setPresenter assigns presenter, so the presenter's constructor must already have
        // called it by the time this line runs.
        presenter.postInit();
    }

    @Override
    public void setPresenter(AdminMainContractor.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setUpdatePrefClickListener(Preference.OnPreferenceClickListener listener) {
        // Each key must name a preference in enabler_admin_main; that resource is loaded before
        // the presenter is created.
        findPreference(AdminMainContractor.IDM_KEY_SOFTWARE_UPDATE).setOnPreferenceClickListener(listener);
    }

    @Override
    public void setMasterKeyClickListener(Preference.OnPreferenceClickListener listener) {
        findPreference(AdminMainContractor.IDM_KEY_MASTER_KEY).setOnPreferenceClickListener(listener);
    }

    @Override
    public void setLocaltestClickListener(Preference.OnPreferenceClickListener listener) {
        findPreference(AdminMainContractor.IDM_KEY_LOCALTEST).setOnPreferenceClickListener(listener);
    }
}
