/*
 * Holds one partial wake lock for the whole process, made lazily from the first context passed in
 * and shared by acquire and release under the enum's monitor.
 */
package com.dorbevia.adapter.common;

import android.content.Context;
import android.os.PowerManager;

import com.dorbevia.adapter.logmanager.IDMDebug;

/**
 * Keeps the CPU up while the enabler copies or downloads.
 */
public enum IDMDeviceLockControl {
    INSTANCE;

    private PowerManager.WakeLock wakeLock;

    public synchronized void idmLockAcquire(Context context) {
        if (wakeLock == null) {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "enabler:fota");
            // The lock is not reference-counted, so a single release undoes any number of
            // acquires.
            wakeLock.setReferenceCounted(false);
        }
        // The isHeld check turns repeated acquires into no-ops; acquire without a timeout keeps
        // the lock until idmLockRelease.
        if (!wakeLock.isHeld()) {
            IDMDebug.I("wake lock acquired");
            wakeLock.acquire();
        }
    }

    public synchronized void idmLockRelease() {
        if (wakeLock != null && wakeLock.isHeld()) {
            IDMDebug.I("wake lock released");
            wakeLock.release();
        }
    }
}
