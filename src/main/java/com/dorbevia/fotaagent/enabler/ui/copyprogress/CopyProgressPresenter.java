/*
 * Drives the copy-progress screen from CopyProgressModel and CopyProgressInfo. onCreate restores
 * the last percent and time and closes the screen when copying is already over. onStart shows an
 * indeterminate bar and registers the listener, onResume sets the title, and onStop removes the
 * listener, so progress pushes reach the view only between onStart and onStop.
 */
package com.dorbevia.fotaagent.enabler.ui.copyprogress;

import android.content.Context;

import com.dorbevia.adapter.logmanager.IDMDebug;
import com.dorbevia.fotaagent.IDMApplication;
import com.wssyncmldm.R;

public class CopyProgressPresenter implements CopyProgressContractor.Presenter {
    private final CopyProgressContractor.View view;
    private final CopyProgressModel           model;
    private final Context                context;
    CopyProgressPresenter(CopyProgressContractor.View view, String actionTag) {
        this.view = view;
        this.context = IDMApplication.idmGetContext();
        this.model = new CopyProgressModel(actionTag);
    }

    @Override
    public void onCreate() {
        IDMDebug.I("");
        model.restoreLastInformation();
        view.withoutMainBody();
        // a copy over before this screen was listed: its close found no screen, so it closes itself
        if (model.isCopyOver()) {
            view.finish();
        }
    }

    @Override
    public void onStart() {
        IDMDebug.I("");
        // The bar stays indeterminate until the first change arrives from CopyProgressInfo.
        indeterminateProgress();
        // The listener may be called on the copying thread, so the refresh is posted to the UI
        // thread.
        CopyProgressInfo.setOnProgressChangedListener(
                () -> view.runOnUiThread(this::updateProgress));
    }

    @Override
    public void onResume() {
        IDMDebug.I("");
        refreshMainTitleAndButtonTitle();
    }

    @Override
    public void onStop() {
        IDMDebug.I("");
        CopyProgressInfo.clearOnProgressChangedListener();
    }

    private void refreshMainTitleAndButtonTitle() {
        IDMDebug.I("");
        view.setMainTitle(this.model.getTitles());
    }

    @Override
    public void indeterminateProgress() {
        IDMDebug.I("");
        this.view.showIndeterminateProgress();
    }

    @Override
    public void updateProgress() {
        IDMDebug.I("");
        // Reads the shared static values, so it shows whatever the last update stored.
        this.view.setProgressInProgressBar(CopyProgressInfo.getPercent());
        this.view.setMainBody(String.format(context.getString(R.string.STR_DOWNLOAD_TIME_LEFT),
                CopyProgressInfo.getFormattedRemainingTime()));
    }
}
