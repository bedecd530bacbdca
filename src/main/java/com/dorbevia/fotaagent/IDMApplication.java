/*
 * Static access to the application context for code with no Context at hand, such as the database
 * and MO managers.
 */
package com.dorbevia.fotaagent;

import android.content.Context;

import com.samsung.android.app.fotaclient.FotaApplication;

/**
 * The enabler's name for the app's context. FotaApplication is the one Application of the app.
 */
public class IDMApplication {
    public static Context idmGetContext() {
        return FotaApplication.getAppContext();
    }
}
