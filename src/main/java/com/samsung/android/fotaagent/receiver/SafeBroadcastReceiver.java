/*
 * Keeps the context and intent of the broadcast being handled in fields, which handle() and the
 * getters read. onReceive is final, so every subclass gets the null check before handle runs.
 */
package com.samsung.android.fotaagent.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorbevia.adapter.logmanager.IDMDebug;

/**
 * Drops broadcasts without a context or intent, so handle() always sees both. Explicit intents
 * (notification buttons) may come without an action: getAction() gives "" for them.
 */
public abstract class SafeBroadcastReceiver extends BroadcastReceiver {
    /**
     * Both fields are overwritten by each broadcast; before the first broadcast the getters return
     * null and getAction throws.
     */
    private Context context;
    private Intent intent;

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            IDMDebug.W("broadcast without context or intent");
            return;
        }
        this.context = context;
        this.intent = intent;
        handle();
    }

    protected abstract void handle();

    protected String getAction() {
        return intent.getAction() == null ? "" : intent.getAction();
    }

    protected Context getContext() {
        return context;
    }

    protected Intent getIntent() {
        return intent;
    }
}
