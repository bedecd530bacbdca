/*
 * Robolectric tests drive the engineering menu, which setUp builds fresh for each test. A test
 * either clicks the fragment's preference entries and checks which activity the shadow recorded as
 * started, or types a key into the input dialog that menu item 0 opens and checks what the
 * follow-up dialog stores. The helpers are meant to be chained: command returns the dialog that
 * the key opened, and choose checks a row in that dialog and confirms it. tearDown resets XDB and
 * the static networkConnected flag, because both outlive a single test.
 */
package com.samsung.android.app.syncmldm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.widget.EditText;

import com.samsung.android.app.syncmldm.XDMService;
import com.samsung.android.app.syncmldm.db.file.XDB;
import com.wssyncmldm.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import unnamed.DmSessionState;

/** The engineering menu: its entries and the master-key commands. */
@RunWith(RobolectricTestRunner.class)
public class DmUiMenuTest {
    private XUIMainActivity menu;

    @Before
    public void setUp() {
        // setup() runs create, start and resume, so the menu and its preference fragment exist
        // before any test body runs.
        menu = Robolectric.buildActivity(XUIMainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
    }

    @After
    public void tearDown() {
        // XDB and DmSessionState are static and live on across tests in the same JVM, so one
        // test's stored values and connection flag would otherwise carry into the next test.
        XDB.resetDatabase();
        DmSessionState.networkConnected = false;
    }

    /**
     * Opens menu item 0, writes the key into the input field and confirms. It then returns
     * whatever dialog is now latest; if the key opened nothing, that is the input dialog itself.
     */
    private AlertDialog command(String key) {
        shadowOf(menu).clickMenuItem(0);
        AlertDialog input = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.wssdmUicInput_edit)).setText(key);
        input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets anything the click posted to the main looper run before the latest dialog is read;
        // without this, a command dialog posted later would be missed.
        ShadowLooper.idleMainLooper();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /**
     * setItemChecked marks the row in the list before positive is pressed, so the dialog reads
     * that row as the choice; idling runs whatever the click posted.
     */
    private void choose(AlertDialog dialog, int row) {
        dialog.getListView().setItemChecked(row, true);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void entriesOpenTheResultAndSettingScreens() {
        PreferenceScreen screen = ((PreferenceFragment) menu.getFragmentManager()
                .findFragmentById(android.R.id.content)).getPreferenceScreen();
        // Exactly three entries are expected, and the mainStarted static must be set once the
        // activity has been set up.
        assertEquals(3, screen.getPreferenceCount());
        assertTrue(XUIMainActivity.mainStarted);
        MainPreferenceFragment entries = (MainPreferenceFragment) menu.getFragmentManager().findFragmentById(android.R.id.content);
        // The connection flag is set before the clicks; entry 0 must start the result screen and
        // entry 1 the setting screen. getNextStartedActivity consumes the recorded intents in
        // order.
        DmSessionState.networkConnected = true;
        entries.onPreferenceClick(screen.getPreference(0));
        assertEquals(XUIResultActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        entries.onPreferenceClick(screen.getPreference(1));
        assertEquals(XUISettingActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void updateWithAPackageReadyOpensTheInstallConfirm() {
        // With FUMO status 50 and the network flag set, the third entry (index 2) must start the
        // install confirm screen.
        XDB.setFumoStatus(50);
        DmSessionState.networkConnected = true;
        PreferenceScreen screen = ((PreferenceFragment) menu.getFragmentManager()
                .findFragmentById(android.R.id.content)).getPreferenceScreen();
        ((MainPreferenceFragment) menu.getFragmentManager().findFragmentById(android.R.id.content))
                .onPreferenceClick(screen.getPreference(2));
        assertEquals(XUIInstallConfirmActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingCommandsStoreTheChosenRow() {
        // Each command opens a list dialog, and the XDMService getter reads back the chosen row's
        // index unchanged: for example, rooting with row 2 reads back 2, and changessl with row 0
        // reads back 0.
        choose(command("roaming"), 1);
        assertEquals(1, XDMService.getRoamingValue(menu));
        choose(command("IOPTEST"), 1);
        assertEquals(1, XDMService.getIopTestValue(menu));
        choose(command("rooting"), 2);
        assertEquals(2, XDMService.getRootingValue(menu));
        choose(command("validation"), 1);
        assertEquals(1, XDMService.getValidationValue(menu));
        choose(command("changessl"), 0);
        assertEquals(0, XDMService.getSslCheckValue(menu));
    }

    @Test
    public void unknownOrEmptyCommandDoesNothing() {
        // the last dialog is the closed input dialog: no command dialog followed it
        assertFalse(command("no such command").isShowing());
        // An empty key behaves like an unknown one: command returns the input dialog, which is no
        // longer showing.
        assertFalse(command("").isShowing());
    }

    @Test
    public void resetAndDeleteMemoryCommands() throws Exception {
        // reset needs no choice: status 200 must read back as 0 right after the command.
        XDB.setFumoStatus(200);
        command("reset");
        assertEquals(0, XDB.getFumoStatus());

        // The file named by dummyFilePath(0) is created, together with its parent directory if
        // that is missing.
        File dummy = new File(XUIMainActivity.dummyFilePath(0));
        File dir = dummy.getParentFile();
        // made is true only when mkdirs created the directory, so the finally block removes only a
        // directory this test made.
        boolean made = dir.mkdirs();
        assertTrue(dummy.createNewFile());
        try {
            // Row 0 of the delete memory dialog must remove the file.
            choose(command("delete memory"), 0);
            assertFalse(dummy.exists());
        } finally {
            // Runs even when an assertion fails, so no file is left on disk for a later run.
            dummy.delete();
            if (made) {
                dir.delete();
            }
        }
    }
}
