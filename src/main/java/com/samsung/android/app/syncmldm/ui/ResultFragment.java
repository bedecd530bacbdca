/*
 * Reads the stored update result, the FUMO info and the active server profile, and shows them as a
 * list of read-only rows. Before building the rows it fills the static fumoInfo and uiStateHolder
 * fields of XUIResultActivity. The rows read those fields back, so their assignment must stay
 * first.
 */
package com.samsung.android.app.syncmldm.ui;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.text.TextUtils;

import com.samsung.android.app.syncmldm.db.file.ResultStatus;
import com.samsung.android.app.syncmldm.db.file.XDB;
import com.samsung.android.app.syncmldm.db.file.XDBProfileInfo;

/** The last update's result (FUMO result code), the version offered and the server in use. */
public class ResultFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XUIResultActivity.fumoInfo = XDB.getFumoInfo();
        XUIResultActivity.eResult result;
        // Only 0 and 1 map to a result; any other stored value becomes GENERIC_MAX, which the
        // screen shows as having no result.
        switch (ResultStatus.getResult()) {
            case 0:
                result = XUIResultActivity.eResult.GENERIC_SUCCESSFUL;
                break;
            case 1:
                result = XUIResultActivity.eResult.GENERIC_UPDATE_FAILED;
                break;
            default:
                result = XUIResultActivity.eResult.GENERIC_MAX;
                break;
        }
        XUIResultActivity.uiStateHolder = new XUIResultActivity.UiStateHolder(result,
                XUIResultActivity.fumoInfo == null ? null : XUIResultActivity.fumoInfo.szUpdateFWVer);

        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(getActivity());
        // For example, a result whose text buffer is empty shows its index, a space and its enum
        // name, such as GENERIC_UPDATE_FAILED.
        String resultText = result == XUIResultActivity.eResult.GENERIC_MAX ? "No update result"
                : result.getSzidx() + " " + (TextUtils.isEmpty(result.getSzbuf()) ? result.name() : result.getSzbuf());
        screen.addPreference(item("Update result", resultText));
        screen.addPreference(item("Update version", text(XUIResultActivity.uiStateHolder.version)));
        // The description row is left out when there is no FUMO info or its description is empty.
        if (XUIResultActivity.fumoInfo != null && !TextUtils.isEmpty(XUIResultActivity.fumoInfo.szDescription)) {
            screen.addPreference(item("Description", XUIResultActivity.fumoInfo.szDescription));
        }
        XDBProfileInfo[] profiles = (XDBProfileInfo[]) XDB.read(2);
        int index = XDB.dmInfo.tProfileList.Profileindex;
        // A missing profile array, or an active index outside it, leaves out both server rows.
        if (profiles != null && index >= 0 && index < profiles.length) {
            XDBProfileInfo profile = profiles[index];
            screen.addPreference(item("Server", text(profile.ServerUrl)));
            // the names start with NONE; the stored types count from BASIC (0)
            int auth = profile.nServerAuthType + 1;
            screen.addPreference(item("Server authentication",
                    auth >= 0 && auth < XUIResultActivity.authTypeNames.length ? XUIResultActivity.authTypeNames[auth] : String.valueOf(profile.nServerAuthType)));
        }
        setPreferenceScreen(screen);
    }

    private static String text(String value) {
        // Empty or null values show as "-".
        return TextUtils.isEmpty(value) ? "-" : value;
    }

    private Preference item(String title, String summary) {
        Preference preference = new Preference(getActivity());
        preference.setTitle(title);
        preference.setSummary(summary);
        // Rows are not selectable, so tapping one does nothing.
        preference.setSelectable(false);
        return preference;
    }
}
