/*
 * Robolectric test of the admin preference screen. It builds AdminMainActivity, takes the
 * preference fragment in its content view and drives the masterkey preference through its input
 * dialog. A typed command that is recognised by name opens its own dialog or starts its own
 * activity. An unknown command leaves the master-key dialog as the latest dialog and starts
 * nothing. The feature command is tried after InitExecutor has run init, and its activity start is
 * then observed.
 */
package com.dorbevia.fotaagent.enabler.ui.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceFragmentCompat;

import com.dorbevia.fotaagent.InitExecutor;
import com.dorbevia.fotaagent.enabler.ui.admin.feature.AdminFeatureAndActionActivity;
import com.dorbevia.fotaagent.enabler.ui.admin.main.AdminMainActivity;
import com.wssyncmldm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EnablerUiAdminTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Assigned at the start of the test; type() dereferences it, so it must be set before the
     * first call.
     */
    private PreferenceFragmentCompat screen;

    /** Types the command into the master-key dialog and presses OK; returns the dialog. */
    private Dialog type(String command) {
        // Each click shows a new master-key dialog, which is then the latest dialog that
        // ShadowDialog reports.
        screen.findPreference("masterkey").performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input_edit)).setText(command);
        // The dialog's OK is its neutral button, not the positive one.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private static String latestTitle() {
        // Reads the title of whatever dialog opened last through the platform AlertDialog shadow,
        // so the command dialogs it checks must be platform dialogs.
        return shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString();
    }

    @Test
    public void masterKeyCommandsRunByTheirNames() {
        AdminMainActivity activity = Robolectric.buildActivity(AdminMainActivity.class).setup().get();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        screen = (PreferenceFragmentCompat) fragment;

        // spaces stand for the underscores of the command's class name
        type("delete memory");
        assertEquals("Delete Select memory type", latestTitle());

        Dialog masterKey = type("no such command");
        assertSame(masterKey, ShadowDialog.getLatestDialog());
        assertNull(shadowOf(app).getNextStartedActivity());

        // init runs before the feature command, which then starts AdminFeatureAndActionActivity.
        InitExecutor.get().init();
        type("feature");
        assertEquals(AdminFeatureAndActionActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // The localtest preference opens a dialog whose title is a list header followed by a
        // newline.
        screen.findPreference("localtest").performClick();
        assertEquals("Delta File List\n", latestTitle());
    }
}
