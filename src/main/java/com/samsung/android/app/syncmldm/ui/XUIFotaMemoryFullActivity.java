/*
 * Reuses the block notice with the memory-full title and keeps its own static instance, so
 * dismissMemoryFullActivity closes it. The base class does not hold this instance, so
 * dismissBlockActivity leaves it open.
 */
package com.samsung.android.app.syncmldm.ui;

import android.app.Activity;
import android.os.Bundle;

import com.samsung.android.app.fotaclient.log.AppLog;
import com.wssyncmldm.R;

/**
 * Notice that the storage is too full for the update (233), with the size to free (234). The action
 * is the id; the text is the one the service chooses for it.
 */
public class XUIFotaMemoryFullActivity extends XUIFotaBlockActivity {

    private static Activity activity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
    }

    @Override
    protected int titleId() {
        return R.string.STR_COMMON_MEMORY_FULL;
    }

    @Override
    protected void onDestroy() {
        // Only the current instance clears the field; the base class then dismisses the dialog.
        if (activity == this) {
            activity = null;
        }
        super.onDestroy();
    }

    public static void dismissMemoryFullActivity() {
        if (activity != null) {
            AppLog.Logger.info("finish");
            activity.finish();
        }
    }
}
