/*
 * Routes key presses from either a view or a dialog to one handler. Both onKey overloads ignore
 * all but ACTION_DOWN. onKeyDown asks the presenter to postpone for Home, Back and App Switch and
 * reports those keys as consumed.
 */
package com.dorbevia.fotaagent.enabler.ui.installconfirm.listener;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

import com.dorbevia.adapter.logmanager.IDMDebug;
import com.dorbevia.fotaagent.enabler.ui.installconfirm.InstallConfirmContractor;

public class KeyDownOnKeyListener implements View.OnKeyListener, DialogInterface.OnKeyListener {
    private final InstallConfirmContractor.Presenter presenter;

    public KeyDownOnKeyListener(InstallConfirmContractor.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        IDMDebug.I("keyCode: " + keyCode + ", keyAction: " + event.getAction());
        boolean consumed = false;

        // Only the down event is handled, so one press calls postponeIfAllowed once. The matching
        // ACTION_UP returns false.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            consumed = onKeyDown(keyCode);
        }

        return consumed;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        IDMDebug.I("keyCode: " + keyCode + ", keyAction: " + event.getAction());
        boolean consumed = false;

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            consumed = onKeyDown(keyCode);
        }

        return consumed;
    }

    protected boolean onKeyDown(int keyCode) {
        IDMDebug.I("keyCode: " + keyCode);
        boolean consumed = false;

        // These three keys are consumed whether or not the presenter actually postpones, so the
        // view's or dialog's default handling of them does not run. Every other key returns false
        // and passes through.
        if (keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_APP_SWITCH) {
            presenter.postponeIfAllowed(keyCode);
            consumed = true;
        }

        return consumed;
    }
}
