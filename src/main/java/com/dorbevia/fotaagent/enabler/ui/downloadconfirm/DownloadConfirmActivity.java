/*
 * Creates the presenter, lets it fill the screen, and turns the button titles it supplies into
 * click listeners bound to it.
 */
package com.dorbevia.fotaagent.enabler.ui.downloadconfirm;

import android.os.Bundle;

import com.dorbevia.adapter.logmanager.IDMDebug;
import com.dorbevia.fotaagent.enabler.ui.BaseActivity;
import com.dorbevia.fotaagent.enabler.ui.downloadconfirm.listener.ButtonOnClickListener;

/**
 * Thin view over DownloadConfirmPresenter; the intent action is the task id.
 */
public class DownloadConfirmActivity extends BaseActivity.Managed implements DownloadConfirmContractor.View {

    private DownloadConfirmContractor.Presenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        IDMDebug.I("");
        super.onCreate(savedInstanceState);
        // This must be assigned before presenter.onCreate, because onCreate calls setButtonTitles
        // and the listeners built there capture this field.
        presenter = new DownloadConfirmPresenter(this, getIntent().getAction());
        presenter.onCreate();
    }

    @Override
    public void setButtonTitles(CharSequence primary, CharSequence secondary) {
        // Each listener is given the presenter to act on when its button is tapped.
        setButtons(primary, new ButtonOnClickListener.Primary(presenter),
                secondary, new ButtonOnClickListener.Secondary(presenter));
    }
}
