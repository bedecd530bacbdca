/*
 * Gives every enabler screen one shared layout with title and body setters. Under it sits a
 * Managed layer that records each live screen in a static list, so the UI manager can finish
 * screens by class from any thread. Managed also drives the two buttons, and
 * WithOutlineCircularProgress adds a progress ring on top of that.
 */
package com.dorbevia.fotaagent.enabler.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorbevia.adapter.logmanager.IDMDebug;
import com.wssyncmldm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The enabler's screens: a title, a body, and below them what each kind adds.
 */
public abstract class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the layout that every findViewById here relies on, so subclasses must call
        // super.onCreate before touching views.
        setContentView(R.layout.enabler_base_activity);
    }

    public void setMainTitle(CharSequence title) {
        ((TextView) findViewById(R.id.enabler_main_title)).setText(title);
    }

    public void setMainBody(CharSequence body) {
        TextView view = findViewById(R.id.enabler_main_body);
        view.setText(body);
        // Making the body visible here undoes an earlier withoutMainBody.
        view.setVisibility(View.VISIBLE);
    }

    public void withoutMainBody() {
        findViewById(R.id.enabler_main_body).setVisibility(View.GONE);
    }

    /**
     * Screens the UI manager opens and closes by kind: each one is listed while it lives.
     */
    public abstract static class Managed extends BaseActivity {
        /**
         * Filled in onCreate and emptied in onDestroy, and guarded by synchronizing on the list.
         * It holds each screen until that screen's onDestroy runs.
         */
        private static final List<Managed> running = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            synchronized (running) {
                running.add(this);
            }
        }

        @Override
        protected void onDestroy() {
            synchronized (running) {
                running.remove(this);
            }
            super.onDestroy();
        }

        /** Finishes the open screens of this kind; all of them for Managed.class. */
        public static void finish(Class<? extends Managed> kind) {
            List<Managed> open;
            synchronized (running) {
                // The list is copied under the lock because finishing leads to onDestroy removing
                // from this same list, which must not happen while the list is being walked.
                open = new ArrayList<>(running);
            }
            for (Managed activity : open) {
                // isInstance also matches subclasses, so passing a parent kind finishes every
                // screen below it.
                if (kind.isInstance(activity)) {
                    IDMDebug.I("finish " + activity.getClass().getSimpleName());
                    // finish is posted to each screen's UI thread because callers may be on any
                    // thread.
                    activity.runOnUiThread(activity::finish);
                }
            }
        }

        /** A primary (right) and a secondary (left) button; a null title hides the button. */
        protected void setButtons(CharSequence primary, View.OnClickListener onPrimary,
                                  CharSequence secondary, View.OnClickListener onSecondary) {
            setButton(R.id.enabler_primary_button, primary, onPrimary);
            setButton(R.id.enabler_secondary_button, secondary, onSecondary);
        }

        private void setButton(int id, CharSequence title, View.OnClickListener listener) {
            Button button = findViewById(id);
            button.setText(title);
            button.setOnClickListener(listener);
            // The listener is set even on a hidden button.
            button.setVisibility(title == null ? View.GONE : View.VISIBLE);
        }

        /**
         * Enables or disables both buttons at once, hidden ones included.
         */
        public void setButtonsClickable(boolean clickable) {
            findViewById(R.id.enabler_primary_button).setEnabled(clickable);
            findViewById(R.id.enabler_secondary_button).setEnabled(clickable);
        }

        /**
         * A ring that stays indeterminate until the first percent is set.
         */
        public abstract static class WithOutlineCircularProgress extends Managed {
            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                // The ring is made visible for this kind after the base layout is set.
                findViewById(R.id.enabler_progress).setVisibility(View.VISIBLE);
            }

            public void showIndeterminateProgress() {
                ((ProgressBar) findViewById(R.id.enabler_progress)).setIndeterminate(true);
            }

            public void setProgressInProgressBar(int progress) {
                ProgressBar bar = findViewById(R.id.enabler_progress);
                // Each percent clears the indeterminate state, and showIndeterminateProgress puts
                // it back.
                bar.setIndeterminate(false);
                bar.setProgress(progress);
            }
        }
    }
}
