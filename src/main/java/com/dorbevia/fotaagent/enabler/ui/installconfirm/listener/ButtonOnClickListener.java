/*
 * Click listeners for the install-confirm buttons. The shared onClick ignores clicks that
 * GuiUtils.idmIsPreventClickCheck flags, logs the tapped button, and makes every button
 * unclickable through the presenter. It then calls doOnClick, where Primary installs now and
 * Secondary installs overnight or later.
 */
package com.dorbevia.fotaagent.enabler.ui.installconfirm.listener;

import android.view.View;
import android.widget.Button;

import com.dorbevia.adapter.logmanager.IDMDebug;
import com.dorbevia.fotaagent.enabler.ui.installconfirm.InstallConfirmContractor;
import com.dorbevia.fotaagent.enabler.utils.GuiUtils;

public abstract class ButtonOnClickListener implements View.OnClickListener {
    final InstallConfirmContractor.Presenter presenter;

    ButtonOnClickListener(InstallConfirmContractor.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View view) {
        if (GuiUtils.idmIsPreventClickCheck()) {
            IDMDebug.I("duplicate click - ignored");
            return;
        }

        // The cast fails with ClassCastException if the listener is attached to a view that is not
        // a Button.
        Button button = (Button) view;
        IDMDebug.I("btn id: " + button.getId() + ", btn title: " + button.getText());
        // Buttons are locked before the action, so one tap produces at most one install or
        // postpone call.
        presenter.makeButtonsUnclickable();

        doOnClick();
    }

    abstract void doOnClick();


    public static class Primary extends ButtonOnClickListener {
        public Primary(InstallConfirmContractor.Presenter presenter) {
            super(presenter);
        }

        @Override
        void doOnClick() {
            presenter.installNow();
        }
    }

    public static class Secondary extends ButtonOnClickListener {
        public Secondary(InstallConfirmContractor.Presenter presenter) {
            super(presenter);
        }

        @Override
        void doOnClick() {
            presenter.installOvernightOrLater();
        }
    }
}
