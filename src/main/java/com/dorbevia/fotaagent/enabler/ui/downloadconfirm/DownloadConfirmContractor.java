/*
 * Splits the download confirm screen into a View that only shows titles and button state and a
 * Presenter that acts on the user's choice.
 */
package com.dorbevia.fotaagent.enabler.ui.downloadconfirm;

/**
 * View/presenter contract for the download confirm screen.
 */
public interface DownloadConfirmContractor {
    interface View {
        void setMainTitle(CharSequence title);
        void setMainBody(CharSequence body);
        void setButtonTitles(CharSequence primary, CharSequence secondary);
        void setButtonsClickable(boolean clickable);
    }

    interface Presenter {
        void onCreate();
        void makeButtonsUnclickable();
        void download();
        void cancelByLater();
    }
}
