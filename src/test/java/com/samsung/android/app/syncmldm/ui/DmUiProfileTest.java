/*
 * Robolectric tests for the server profile editor and the network profile editor. Each test builds
 * an editor, collects its EditText fields in view order with edits, types values, then presses
 * menu item 0 to save or item 1 to revert. It checks the result by reading XDB or by reopening the
 * editor. Field indexes used by the tests (name, then URL or APN, then proxy) depend on that view
 * order, and tearDown resets XDB so that saved profiles do not reach other tests.
 */
package com.samsung.android.app.syncmldm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.preference.Preference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.samsung.android.app.syncmldm.db.file.XDB;
import com.samsung.android.app.syncmldm.db.file.XDBProfileInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import unnamed.DeviceFeatures;

/** The profile editors: Save parses the URL into address, port and protocol and stores it. */
@RunWith(RobolectricTestRunner.class)
public class DmUiProfileTest {

    @After
    public void tearDown() {
        XDB.resetDatabase();
    }

    /**
     * Walks the view tree depth first and appends every EditText in the order it is laid out,
     * which is what gives the tests' field indexes their meaning.
     */
    private static void edits(View view, List<EditText> out) {
        if (view instanceof EditText) {
            out.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                edits(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void savedProfileUrlIsSplitAndStored() {
        // The editor is opened on profileIndex 1, and the saved record is read back as element [1]
        // of the array that XDB.read(2) returns.
        XUIProfileActivity editor = Robolectric.buildActivity(XUIProfileActivity.class,
                new Intent().putExtra("profileIndex", 1)).setup().get();
        ShadowLooper.idleMainLooper();
        List<EditText> fields = new ArrayList<>();
        edits(editor.findViewById(android.R.id.content), fields);
        fields.get(0).setText("Test server");
        fields.get(1).setText("https://dm.example.org:8443/v1/dm");
        XUIProfileActivity.profiles[2].ServerUrl = "http://10.0.0.2/dm";
        shadowOf(editor).clickMenuItem(0);

        XDBProfileInfo saved = ((XDBProfileInfo[]) XDB.read(2))[1];
        assertEquals("Test server", saved.ProfileName);
        assertEquals("dm.example.org", saved.ServerIP);
        assertEquals(8443, saved.ServerPort);
        assertEquals("https", saved.Protocol);
        XDBProfileInfo noPort = ((XDBProfileInfo[]) XDB.read(2))[2];
        assertEquals("10.0.0.2", noPort.ServerIP);
        assertEquals(80, noPort.ServerPort);
        // Saving must also finish the editor.
        assertTrue(editor.isFinishing());
    }

    /** The menu, then Settings' Connection entry: the network profile editor's fields. */
    private static List<EditText> openNetworkProfile() {
        // The main activity is set up first, then settings. The connection entry is taken to be
        // the last preference on the static preferenceScreen, and the intent its listener starts
        // is used to build the network profile editor.
        Robolectric.buildActivity(XUIMainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        XUISettingActivity settings = Robolectric.buildActivity(XUISettingActivity.class).setup().get();
        Preference connection = XUISettingActivity.preferenceScreen.getPreference(XUISettingActivity.preferenceScreen.getPreferenceCount() - 1);
        connection.getOnPreferenceClickListener().onPreferenceClick(connection);
        XUINetProfileActivity editor = Robolectric.buildActivity(XUINetProfileActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        List<EditText> fields = new ArrayList<>();
        edits(editor.findViewById(android.R.id.content), fields);
        return fields;
    }

    @Test
    public void networkProfileEditIsSavedAndReopenedAndRevertDropsOne() {
        // a phone: Robolectric's device has no telephony, and a Wi-Fi only model keeps no network profile
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        DeviceFeatures.initialize();
        List<EditText> fields = openNetworkProfile();
        fields.get(0).setText("Office APN");
        fields.get(1).setText("apn.example.org");
        // the proxy stays empty
        shadowOf((Activity) fields.get(0).getContext()).clickMenuItem(0);

        // A second editor is built from stored values: the saved name and APN come back, and the
        // untouched proxy comes back empty.
        fields = openNetworkProfile();
        assertEquals("Office APN", fields.get(0).getText().toString());
        assertEquals("apn.example.org", fields.get(1).getText().toString());
        assertEquals("", fields.get(2).getText().toString());

        // Revert drops an edit: the connection in use keeps the saved name
        fields.get(0).setText("Home APN");
        // Menu item 1 reverts, and the connection that XDB returns must still hold the saved name
        // rather than Home APN.
        shadowOf((Activity) fields.get(0).getContext()).clickMenuItem(1);
        assertEquals("Office APN", XDB.getConRef().NAP.NetworkProfileName);
    }

    @Test
    public void networkProfileEditorNeedsANetworkProfile() {
        // A bare intent gives the editor no network profile, so it must finish straight away.
        XUINetProfileActivity editor = Robolectric.buildActivity(XUINetProfileActivity.class, new Intent()).setup().get();
        assertTrue(editor.isFinishing());
    }
}
