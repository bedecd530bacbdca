/*
 * Builds the install confirm screen: onCreate makes the presenter with the task id, wraps it in a
 * key listener, and lets the presenter fill in titles, body and buttons through the View methods.
 * Button taps and keys both end in presenter calls, so the activity itself holds no update logic.
 */
package com.dorbevia.fotaagent.enabler.ui.installconfirm;

import android.os.Bundle;
import android.view.KeyEvent;

import com.dorbevia.adapter.logmanager.IDMDebug;
import com.dorbevia.fotaagent.enabler.ui.BaseActivity;
import com.dorbevia.fotaagent.enabler.ui.installconfirm.listener.ButtonOnClickListener;
import com.dorbevia.fotaagent.enabler.ui.installconfirm.listener.KeyDownOnKeyListener;

/**
 * Thin view over InstallConfirmPresenter; the intent action is the task id.
 */
public class InstallConfirmActivity extends BaseActivity.Managed implements InstallConfirmContractor.View {

    /**
     * Created in onCreate and shared by both button listeners and the key listener.
     */
    private InstallConfirmContractor.Presenter presenter;
    private KeyDownOnKeyListener keyListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        IDMDebug.I("");
        super.onCreate(savedInstanceState);
        // The presenter must exist before the key listener is made and before presenter.onCreate
        // runs, which calls back into setButtonTitles and so needs this field set.
        presenter = new InstallConfirmPresenter(this, getIntent().getAction());
        keyListener = new KeyDownOnKeyListener(presenter);
        presenter.onCreate();
    }

    @Override
    public void setButtonTitles(CharSequence primary, CharSequence secondary) {
        setButtons(primary, new ButtonOnClickListener.Primary(presenter),
                secondary, new ButtonOnClickListener.Secondary(presenter));
    }

    // Keys go to the listener before any view, so back and app-switch never leave unasked.
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // When the listener consumes the key, the framework's default handling is skipped.
        return keyListener.onKey(getWindow().getDecorView(), event.getKeyCode(), event) || super.dispatchKeyEvent(event);
    }
}
