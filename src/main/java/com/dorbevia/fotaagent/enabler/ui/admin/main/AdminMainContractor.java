/*
 * Pairs the admin main screen's view and presenter: the presenter pushes click listeners into the
 * view, and the string constants are the preference keys those listeners compare against before
 * acting.
 */
package com.dorbevia.fotaagent.enabler.ui.admin.main;

import androidx.preference.Preference;

public interface AdminMainContractor {

    interface View {
        void setPresenter( Presenter presenter );

        void setUpdatePrefClickListener(  Preference.OnPreferenceClickListener listener );
        void setMasterKeyClickListener(  Preference.OnPreferenceClickListener listener );
        void setLocaltestClickListener( Preference.OnPreferenceClickListener listener );
    }

    interface Presenter {
        void postInit();
    }

    String IDM_KEY_MASTER_KEY = "masterkey";
    String IDM_KEY_SOFTWARE_UPDATE = "startdm";
    String IDM_KEY_LOCALTEST = "localtest";
}
