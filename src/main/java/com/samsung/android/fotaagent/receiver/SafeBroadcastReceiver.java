package com.samsung.android.fotaagent.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorbevia.adapter.logmanager.IDMDebug;

/**
 * Drops broadcasts without a context, intent or action, so handle() always sees all three.
 */
public abstract class SafeBroadcastReceiver extends BroadcastReceiver {
    private Context context;
    private Intent intent;

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (context == null || intent == null || intent.getAction() == null) {
            IDMDebug.W("broadcast without context, intent or action");
            return;
        }
        this.context = context;
        this.intent = intent;
        handle();
    }

    protected abstract void handle();

    protected String getAction() {
        return intent.getAction();
    }

    protected Context getContext() {
        return context;
    }

    protected Intent getIntent() {
        return intent;
    }
}
