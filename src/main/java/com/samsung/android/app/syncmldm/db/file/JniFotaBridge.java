/*
 * Each wrapper logs the native return code, with the path for verify, and returns it unchanged.
 * getJniFota makes a new JNIFOTA on every call, which callers then pass in.
 */
package com.samsung.android.app.syncmldm.db.file;

import com.fota.JNIFOTA;
import com.samsung.android.app.fotaclient.log.AppLog;

/**
 * The app's way to the native delta verify and apply.
 */
public class JniFotaBridge {

    public static JNIFOTA getJniFota() {
        return new JNIFOTA();
    }

    public static int verifyDelta(JNIFOTA jni, String path) {
        int ret = jni.verifyDelta(path);
        AppLog.Logger.info("verifyDelta " + path + " : " + ret);
        return ret;
    }

    public static int applyUpdate(JNIFOTA jni) {
        int ret = jni.applyDelta();
        AppLog.Logger.info("applyUpdate : " + ret);
        return ret;
    }
}
