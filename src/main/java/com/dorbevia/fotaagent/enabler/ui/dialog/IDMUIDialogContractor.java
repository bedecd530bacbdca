/*
 * Lets a button strategy read what the user typed without knowing which activity shows the dialog.
 */
package com.dorbevia.fotaagent.enabler.ui.dialog;

/**
 * What a dialog's buttons may ask of the screen that shows it.
 */
public interface IDMUIDialogContractor {
    interface Presenter {
        /** The text typed into a dialog that asks for one (the PIN). */
        String getMessage();
    }
}
