/*
 * Robolectric tests of dialogs requested through IDMUIManager. show() sends a dialog-mode message
 * with an optional payload and checks that IDMUIDialogActivity was started. It builds that
 * activity from the captured intent and returns the dialog the activity showed. The copy-failed
 * test checks that the notice has only a positive button and that confirming it leaves the stored
 * copy retry count unchanged and finishes the host. The memory-full test checks that the message
 * ends with the size handed to the dialog model beforehand.
 */
package com.dorbevia.fotaagent.enabler.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.dorbevia.fotaagent.enabler.sharedpreference.IDMSharedPreference;
import com.dorbevia.fotaagent.enabler.ui.IDMUIManager;
import com.dorbevia.fotaagent.enabler.ui.dialog.model.InsufficientMemoryDialogModel;
import com.dorbevia.fotaagent.enabler.ui.interfaces.IDMUIEventInterface;
import com.wssyncmldm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EnablerUiDialogTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Host activity built by the latest show(); tests read it to check that closing the dialog
     * finishes it.
     */
    private Activity host;

    /** Asks the UI manager for the dialog and shows it in the host it starts. */
    private AlertDialog show(IDMUIEventInterface.UIDIALOG kind, Object... payload) {
        // The payload is passed through as given: copy failed gets a task id, memory full gets
        // none.
        IDMUIManager.getInstance().idmSendMessage(IDMUIEventInterface.UIMODE.IDM_MODE_DIALOG, kind, true, 0L, payload);
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(IDMUIDialogActivity.class.getName(), intent.getComponent().getClassName());
        host = Robolectric.buildActivity(IDMUIDialogActivity.class, intent).setup().get();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void copyFailedDialogIsAPlainNoticeThatRetriesNothing() {
        IDMSharedPreference preference = new IDMSharedPreference(app);
        // A nonzero count set beforehand lets the test see that confirming the dialog does not
        // change it.
        preference.setCopyRetryCount(2);
        AlertDialog dialog = show(IDMUIEventInterface.UIDIALOG.IDM_DIALOG_COPY_FAILED, "T3");
        assertEquals("Copy failed", shadowOf(dialog).getTitle().toString());
        assertEquals(app.getString(R.string.STR_FOTA_COPY_FAIL), shadowOf(dialog).getMessage().toString());
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, preference.getCopyRetryCount());
        assertTrue(host.isFinishing());
    }

    @Test
    public void memoryFullDialogShowsTheSpaceTheCheckFound() {
        // 10L << 20 is 10 × 1,048,576 = 10,485,760 bytes, which the message renders as 10 MB.
        InsufficientMemoryDialogModel.setAvailableSize(10L << 20);
        AlertDialog dialog = show(IDMUIEventInterface.UIDIALOG.IDM_DIALOG_MEMORY_FULL);
        assertTrue(shadowOf(dialog).getMessage().toString().endsWith("Storage available: 10 MB"));
    }
}
