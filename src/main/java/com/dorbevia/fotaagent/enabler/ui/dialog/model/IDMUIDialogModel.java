/*
 * Describes a dialog apart from whoever shows it. IDMUIDialogActivity reads the device getters to
 * build an AlertDialog and passes the whole model to IDMUIManager for the companion. Raw stores
 * all eight values exactly as given. Base fixes the three companion slots to NONE for dialogs that
 * appear only on the device. Strings are resolved through the application context, so a model can
 * be built without an activity.
 */
package com.dorbevia.fotaagent.enabler.ui.dialog.model;

import com.dorbevia.fotaagent.IDMApplication;
import com.dorbevia.fotaagent.enabler.ui.dialog.model.buttonstrategy.ButtonStrategy;
import com.dorbevia.fotaagent.enabler.ui.dialog.model.companionbuttonstrategy.CompanionButtonStrategy;

/**
 * What a dialog shows: title, message, and up to three buttons on the device and on the companion.
 * A null strategy leaves its slot empty.
 */
public interface IDMUIDialogModel {
    String getTitle();

    /** Null for a dialog that asks the user for a text instead. */
    String getMessage();

    ButtonStrategy.Neutral getNeutral();

    ButtonStrategy.Negative getNegative();

    ButtonStrategy.Positive getPositive();

    CompanionButtonStrategy.Neutral getCompanionNeutral();

    CompanionButtonStrategy.Negative getCompanionNegative();

    CompanionButtonStrategy.Positive getCompanionPositive();

    /**
     * Runs once the device dialog is gone, whatever closed it, just before the host activity
     * finishes.
     */
    void onDismiss();

    /**
     * When this returns false, back and outside taps leave the dialog open, so the user must press
     * a button.
     */
    boolean isCancelable();

    /**
     * A value holder: every getter returns exactly what the constructor received, nulls included.
     */
    class Raw implements IDMUIDialogModel {
        private final String title;
        private final String message;
        private final ButtonStrategy.Neutral neutral;
        private final ButtonStrategy.Negative negative;
        private final ButtonStrategy.Positive positive;
        private final CompanionButtonStrategy.Neutral companionNeutral;
        private final CompanionButtonStrategy.Negative companionNegative;
        private final CompanionButtonStrategy.Positive companionPositive;

        public Raw(String title, String message,
                   ButtonStrategy.Neutral neutral, ButtonStrategy.Negative negative, ButtonStrategy.Positive positive,
                   CompanionButtonStrategy.Neutral companionNeutral, CompanionButtonStrategy.Negative companionNegative,
                   CompanionButtonStrategy.Positive companionPositive) {
            this.title = title;
            this.message = message;
            this.neutral = neutral;
            this.negative = negative;
            this.positive = positive;
            this.companionNeutral = companionNeutral;
            this.companionNegative = companionNegative;
            this.companionPositive = companionPositive;
        }

        /**
         * It is static so subclasses can resolve labels inside their super(...) call, before the
         * instance exists.
         */
        public static String getString(int id) {
            return IDMApplication.idmGetContext().getString(id);
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public String getMessage() {
            return message;
        }

        @Override
        public ButtonStrategy.Neutral getNeutral() {
            return neutral;
        }

        @Override
        public ButtonStrategy.Negative getNegative() {
            return negative;
        }

        @Override
        public ButtonStrategy.Positive getPositive() {
            return positive;
        }

        @Override
        public CompanionButtonStrategy.Neutral getCompanionNeutral() {
            return companionNeutral;
        }

        @Override
        public CompanionButtonStrategy.Negative getCompanionNegative() {
            return companionNegative;
        }

        @Override
        public CompanionButtonStrategy.Positive getCompanionPositive() {
            return companionPositive;
        }

        /** Most dialogs have nothing left to do once closed. */
        @Override
        public void onDismiss() {
        }

        @Override
        public boolean isCancelable() {
            // Raw dialogs can always be cancelled; a subclass overrides this to require a button
            // press.
            return true;
        }
    }

    /** A dialog on the device only. */
    class Base extends Raw {
        public Base(String title, String message,
                    ButtonStrategy.Neutral neutral, ButtonStrategy.Negative negative, ButtonStrategy.Positive positive) {
            // Each companion NONE is null, so the companion side gets no buttons.
            super(title, message, neutral, negative, positive,
                    CompanionButtonStrategy.Neutral.NONE, CompanionButtonStrategy.Negative.NONE,
                    CompanionButtonStrategy.Positive.NONE);
        }
    }
}
