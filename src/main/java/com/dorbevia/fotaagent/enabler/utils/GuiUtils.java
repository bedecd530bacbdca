/*
 * Holds two static UI helpers: a debounce check that reports a click as a repeat when it comes
 * within 150 ms of the previous call, and a formatter that turns a byte count into text with a
 * 1024-based unit.
 */
package com.dorbevia.fotaagent.enabler.utils;

import android.icu.text.DecimalFormat;
import android.os.SystemClock;

import com.dorbevia.adapter.logmanager.IDMDebug;

/**
 * This class provides GUI utility.
 *
 */
public final class GuiUtils {

    private static long mLastClickTime;

    public static boolean idmIsPreventClickCheck() {
        /* prevent successive click */
        long currentClickTime = SystemClock.elapsedRealtime();
        long elapsedTime = currentClickTime - mLastClickTime;
        // The time is stored on every call, so a rejected click still restarts the 150 ms window.
        mLastClickTime = currentClickTime;

        boolean bRet = elapsedTime <= 150 ? true : false;

        IDMDebug.I("idmIsPreventClickCheck : " + bRet);
        return bRet;
    }

    public static String readableFileSize(long size) {
        if (size <= 0) return "0";
        final String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };
        // Counts the whole powers of 1024 in the size: 5,000,000 gives 2, so 4.77 is formatted
        // with "###0" as "5 MB"; only GB and TB get decimals.
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024.0));
        return new DecimalFormat(digitGroups <= 2 ? "###0" : "###0.##").format(size / Math.pow(1024.0, digitGroups)) + " " + units[digitGroups];
    }
}
