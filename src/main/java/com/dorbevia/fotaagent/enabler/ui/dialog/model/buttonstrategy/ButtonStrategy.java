/*
 * Defines device dialog buttons as a label fixed at construction plus a click action. Neutral,
 * Negative and Positive give the types of the three slots of IDMUIDialogModel, and each slot's
 * NONE is the same null cast to that type. AbstractButtonStrategy makes getText and onClick final,
 * so subclasses only supply doOnClick. IDMUIDialogActivity calls onClick with the dialog and
 * itself as the presenter.
 */
package com.dorbevia.fotaagent.enabler.ui.dialog.model.buttonstrategy;

import android.content.DialogInterface;

import com.dorbevia.fotaagent.IDMApplication;
import com.dorbevia.fotaagent.enabler.ui.dialog.IDMUIDialogContractor;
import com.wssyncmldm.R;

/**
 * A device dialog button: its label and what a tap does. Like CompanionButtonStrategy, NONE is
 * null and means "no button in this slot".
 */
public interface ButtonStrategy {
    /**
     * Casting null to any of the slot types never fails, which is why the typed NONE constants
     * below can reuse this one.
     */
    ButtonStrategy NONE = null;

    String getText();

    void onClick(DialogInterface dialogInterface, IDMUIDialogContractor.Presenter presenter);

    abstract class AbstractButtonStrategy implements ButtonStrategy {
        private final String text;

        AbstractButtonStrategy(final String text) {
            this.text = text;
        }

        @Override
        public final String getText() {
            return text;
        }

        @Override
        public final void onClick(DialogInterface dialogInterface, IDMUIDialogContractor.Presenter presenter) {
            // Callers always go through here and never call doOnClick directly, because onClick is
            // final.
            doOnClick(dialogInterface, presenter);
        }

        protected abstract void doOnClick(DialogInterface dialogInterface, IDMUIDialogContractor.Presenter presenter);

        /**
         * Labels come from the application context, so a strategy can be built outside an
         * activity.
         */
        static String getString(int id) {
            return IDMApplication.idmGetContext().getString(id);
        }
    }

    abstract class Neutral extends AbstractButtonStrategy {
        public static final ButtonStrategy.Neutral NONE = (ButtonStrategy.Neutral) ButtonStrategy.NONE;

        protected Neutral(final String text) {
            super(text);
        }
    }

    abstract class Negative extends AbstractButtonStrategy {
        public static final ButtonStrategy.Negative NONE = (ButtonStrategy.Negative) ButtonStrategy.NONE;

        protected Negative(final String text) {
            super(text);
        }
    }

    /** Labelled OK unless a subclass names its own label. */
    abstract class Positive extends AbstractButtonStrategy {
        public static final ButtonStrategy.Positive NONE = (ButtonStrategy.Positive) ButtonStrategy.NONE;

        protected Positive() {
            super(getString(R.string.STR_BTN_OK));
        }

        protected Positive(final String text) {
            super(text);
        }
    }

    /** OK that only closes the dialog. */
    class StubOk extends ButtonStrategy.Positive {
        @Override
        protected void doOnClick(DialogInterface dialogInterface, IDMUIDialogContractor.Presenter presenter) {
            // Dismissing fires the host's dismiss listener, which runs the model's onDismiss and
            // finishes IDMUIDialogActivity.
            dialogInterface.dismiss();
        }
    }

    /**
     * Cancel that closes the dialog here and, through the companion's own cancel, there too.
     */
    class StubDoubleNegativeCancel extends ButtonStrategy.Negative {
        public StubDoubleNegativeCancel() {
            super(getString(R.string.STR_BTN_CANCEL));
        }

        @Override
        protected void doOnClick(DialogInterface dialogInterface, IDMUIDialogContractor.Presenter presenter) {
            // Closing here ends the host activity, and its finish also sends the companion a close
            // message.
            dialogInterface.dismiss();
        }
    }
}
