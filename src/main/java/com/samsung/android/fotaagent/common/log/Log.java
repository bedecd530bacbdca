/*
 * Holds one IDMDebug created when the class loads and hands that same one to every caller; the
 * private constructor keeps the class from being instantiated.
 */
package com.samsung.android.fotaagent.common.log;

import com.dorbevia.adapter.logmanager.IDMDebug;

/** The agent's name for the app's log. */
public final class Log {
    private static final IDMDebug DEFAULT = new IDMDebug();

    private Log() {
    }

    public static IDMDebug defaultLogger() {
        return DEFAULT;
    }
}
