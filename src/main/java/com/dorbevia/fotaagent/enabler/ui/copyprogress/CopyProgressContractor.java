/*
 * Defines the view and presenter roles for the copy-progress screen. The presenter calls back into
 * the view, and runOnUiThread lets it move updates from other threads onto the UI thread.
 */
package com.dorbevia.fotaagent.enabler.ui.copyprogress;

public interface CopyProgressContractor {
    interface View {
        void setMainTitle(final CharSequence resId);
        void showIndeterminateProgress();

        void withoutMainBody();
        void setMainBody(CharSequence body);

        void setProgressInProgressBar(int progress);
        void finish();
        void runOnUiThread(Runnable r);
    }

    interface Presenter {
        void onCreate();
        void onStart();
        void onResume();
        void onStop();
        void updateProgress();
        void indeterminateProgress();
    }
}
