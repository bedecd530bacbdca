/*
 * Shows copy progress for the action named by the launching intent's action, handing each
 * lifecycle callback to a CopyProgressPresenter after the base class has run. The presenter is
 * built in onCreate, and the later callbacks rely on it existing.
 */
package com.dorbevia.fotaagent.enabler.ui.copyprogress;

import android.os.Bundle;

import com.dorbevia.adapter.logmanager.IDMDebug;
import com.dorbevia.fotaagent.enabler.ui.BaseActivity;

public class CopyProgressActivity extends BaseActivity.Managed.WithOutlineCircularProgress
        implements CopyProgressContractor.View {

    private CopyProgressContractor.Presenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        IDMDebug.I("");
        super.onCreate(savedInstanceState);

        final String actionTag = getIntent().getAction();
        presenter = new CopyProgressPresenter(this, actionTag);
        presenter.onCreate();
    }

    @Override
    protected void onStart() {
        IDMDebug.I("");
        super.onStart();
        presenter.onStart();
    }

    @Override
    protected void onResume() {
        IDMDebug.I("");
        super.onResume();
        presenter.onResume();
    }

    @Override
    protected void onStop() {
        IDMDebug.I("");
        super.onStop();
        presenter.onStop();
    }
}
