package com.samsung.android.app.syncmldm.eng.core;

/** Short name of the agent's command queue. */
public class XM {

    public static void sendMessage(int id, Object param1, Object param2) {
        CoreCommand.sendMessage(id, param1, param2);
    }
}
