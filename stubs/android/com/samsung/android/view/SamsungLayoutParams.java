package com.samsung.android.view;

import android.view.WindowManager;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for the vendor framework's WindowManager.LayoutParams.samsungFlags field, which the
 * stock LayoutParams lacks: the flags are kept beside each LayoutParams object.
 */
public final class SamsungLayoutParams {

    private static final Map<WindowManager.LayoutParams, Integer> flags = new WeakHashMap<>();

    private SamsungLayoutParams() {
    }

    public static synchronized int getSamsungFlags(WindowManager.LayoutParams params) {
        Integer value = flags.get(params);
        return value == null ? 0 : value;
    }

    public static synchronized void setSamsungFlags(WindowManager.LayoutParams params, int value) {
        flags.put(params, value);
    }
}
