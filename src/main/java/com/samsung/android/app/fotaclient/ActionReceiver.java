/*
 * Checks each broadcast and passes its action down a chain of hooks, onReceive, then onMessage,
 * then onAction, so a subclass may override any one of them. The last hook by default only logs a
 * warning.
 */
package com.samsung.android.app.fotaclient;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.app.fotaclient.log.AppLog;

/**
 * Hands each broadcast with an action to the hook. Subclasses override it as onReceive, onMessage
 * or onAction; each name passes on to the next, so whichever one is overridden runs.
 */
public abstract class ActionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // This guard means every hook below gets a non-null context, intent and action; a
        // broadcast without an action is logged and dropped.
        if (context == null || intent == null || intent.getAction() == null) {
            AppLog.Logger.logError("context, intent or action is null");
            return;
        }
        onReceive(context, intent, intent.getAction());
    }

    public void onReceive(Context context, Intent intent, String action) {
        onMessage(context, intent, action);
    }

    public void onMessage(Context context, Intent intent, String action) {
        onAction(context, intent, action);
    }

    public void onAction(Context context, Intent intent, String action) {
        AppLog.Logger.logWarning("No handler for " + action);
    }
}
