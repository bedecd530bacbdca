/*
 * Passes an event id unchanged to ActivityMessenger.sendMessage.
 */
package com.samsung.android.app.syncmldm.ui;

/** The dialogs' name for ActivityMessenger's notifications. */
public class UiEventNotifier {

    public static void notifyEvent(int id) {
        ActivityMessenger.sendMessage(id);
    }
}
