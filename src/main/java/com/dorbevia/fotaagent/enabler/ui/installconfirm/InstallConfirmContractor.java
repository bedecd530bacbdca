/*
 * The activity implements View and only renders; the presenter implements Presenter, is driven by
 * the button and key listeners, and calls back into View to set texts and clickability.
 */
package com.dorbevia.fotaagent.enabler.ui.installconfirm;

/**
 * View/presenter contract for the install confirm screen.
 */
public interface InstallConfirmContractor {
    interface View {
        void setMainTitle(CharSequence title);
        void setMainBody(CharSequence body);
        void setButtonTitles(CharSequence primary, CharSequence secondary);
        void setButtonsClickable(boolean clickable);
    }

    interface Presenter {
        void onCreate();
        void makeButtonsUnclickable();
        void installNow();
        void installOvernightOrLater();
        void postponeIfAllowed(int keyCode);
    }
}
