/*
 * Turns the install confirm screen's inputs into requests to InstallConfirmOperator for one task,
 * and gives the view its texts. Strings come from the application context rather than the
 * activity, and the secondary button title comes from InstallOvernightStatus for the task. Both
 * install requests carry only the task id and a command.
 */
package com.dorbevia.fotaagent.enabler.ui.installconfirm;

import android.content.Context;

import com.dorbevia.adapter.logmanager.IDMDebug;
import com.dorbevia.fotaagent.IDMApplication;
import com.dorbevia.fotaagent.enabler.fumo.postpone.IDMFumoPostPoneInfoAdp;
import com.wssyncmldm.R;

public class InstallConfirmPresenter implements InstallConfirmContractor.Presenter {
    private final InstallConfirmContractor.View view;
    private final String taskId;
    private final Context context;

    /**
     * Package-private, so only code in this package, such as the activity, creates it; the task id
     * is stored as given, with no null check.
     */
    InstallConfirmPresenter(InstallConfirmContractor.View view, String taskId) {
        this.view = view;
        this.taskId = taskId;
        this.context = IDMApplication.idmGetContext();
    }

    @Override
    public void onCreate() {
        IDMDebug.I("");
        view.setMainTitle(context.getString(R.string.STR_SWUPDATE_TITLE));
        view.setMainBody(context.getString(R.string.STR_FOTA_INSTALL_CONFIRM));
        // "later" once an alarm has come, "overnight" before
        view.setButtonTitles(context.getString(R.string.STR_BTN_INSTALL),
                InstallOvernightStatus.getStatus(taskId).getSecondaryButtonTitle(context));
    }

    @Override
    public void makeButtonsUnclickable() {
        view.setButtonsClickable(false);
    }

    @Override
    public void installNow() {
        InstallConfirmOperator.get().request(taskId, InstallConfirmOperator.Command.INSTALL);
    }

    @Override
    public void installOvernightOrLater() {
        InstallConfirmOperator.get().request(taskId, InstallConfirmOperator.Command.OVERNIGHT);
    }

    /**
     * Leaving the screen by key postpones like the secondary button, unless the install is
     * forced (install type 1).
     */
    @Override
    public void postponeIfAllowed(int keyCode) {
        // Only install type 0 lets a key postpone; any other value read for the task leaves the
        // screen as it is.
        if (new IDMFumoPostPoneInfoAdp(taskId).getInstallType() != 0) {
            IDMDebug.I("forced install, key " + keyCode + " does not postpone");
            return;
        }
        // The buttons are disabled first, so the view stops taking taps before the overnight
        // request goes out.
        makeButtonsUnclickable();
        installOvernightOrLater();
    }
}
