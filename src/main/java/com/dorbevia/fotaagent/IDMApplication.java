package com.dorbevia.fotaagent;

import android.app.ActivityThread;
import android.content.Context;

/**
 * The enabler's name for the app's context: the one Application of the app.
 */
public class IDMApplication {
    public static Context idmGetContext() {
        return ActivityThread.currentApplication();
    }
}
