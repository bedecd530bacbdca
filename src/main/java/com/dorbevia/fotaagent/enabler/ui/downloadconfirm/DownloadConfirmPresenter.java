/*
 * Fills the download confirm screen with fixed strings and passes the user's choice for the task
 * on to DownloadConfirmOperator, as DOWNLOAD or CANCEL.
 */
package com.dorbevia.fotaagent.enabler.ui.downloadconfirm;

import android.content.Context;

import com.dorbevia.adapter.logmanager.IDMDebug;
import com.dorbevia.fotaagent.IDMApplication;
import com.wssyncmldm.R;

public class DownloadConfirmPresenter implements DownloadConfirmContractor.Presenter {
    private final DownloadConfirmContractor.View view;
    private final String taskId;
    private final Context context;

    DownloadConfirmPresenter(DownloadConfirmContractor.View view, String taskId) {
        this.view = view;
        this.taskId = taskId;
        // Strings come from the application context, so the presenter holds no activity reference
        // other than its View.
        this.context = IDMApplication.idmGetContext();
    }

    @Override
    public void onCreate() {
        IDMDebug.I("");
        view.setMainTitle(context.getString(R.string.STR_SWUPDATE_TITLE));
        view.setMainBody(context.getString(R.string.STR_FOTA_DOWNLOAD_CONFIRM));
        view.setButtonTitles(context.getString(R.string.STR_BTN_DOWNLOAD), context.getString(R.string.STR_BTN_LATER));
    }

    @Override
    public void makeButtonsUnclickable() {
        // Only the view changes here; no request is sent.
        view.setButtonsClickable(false);
    }

    @Override
    public void download() {
        DownloadConfirmOperator.get().request(taskId, DownloadConfirmOperator.Command.DOWNLOAD);
    }

    @Override
    public void cancelByLater() {
        // Choosing later is sent as CANCEL for this task, not simply as closing the screen.
        DownloadConfirmOperator.get().request(taskId, DownloadConfirmOperator.Command.CANCEL);
    }
}
