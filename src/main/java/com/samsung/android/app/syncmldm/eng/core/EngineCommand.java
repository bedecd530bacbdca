/*
 * Puts UI events on the agent's queue. Each send posts core id UI_EVENT, with the event id as the
 * first param and the caller's param as the second, and XDMAgent.dispatch passes that event id to
 * uiEvent.
 */
package com.samsung.android.app.syncmldm.eng.core;

/**
 * The user-interface events the screens and receivers give the engine (install, resume, postpone ...).
 * They run on the agent's queue after any session command posted before them.
 */
public class EngineCommand {

    /** Core id that carries a UI event through the agent queue. */
    static final int UI_EVENT = -1;

    public static void sendMessage(Object param, int id) {
        CoreCommand.sendMessage(UI_EVENT, id, param);
    }

    /**
     * Behaves exactly like sendMessage, as do send, sendCommand and sendEvent.
     */
    public static void info(Object param, int id) {
        sendMessage(param, id);
    }

    public static void send(Object param, int id) {
        sendMessage(param, id);
    }

    public static void sendCommand(Object param, int id) {
        sendMessage(param, id);
    }

    public static void sendEvent(Object param, int id) {
        sendMessage(param, id);
    }
}
