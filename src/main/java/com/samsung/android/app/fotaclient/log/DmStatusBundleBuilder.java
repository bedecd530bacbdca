/*
 * Builds a fresh Bundle on each build call from the DM client's stored FUMO status, update type
 * and last check time, tagged with this app's package name.
 */
package com.samsung.android.app.fotaclient.log;

import android.content.Context;
import android.os.Bundle;

import com.samsung.android.app.syncmldm.db.file.XDB;

/** The DM client's update state, for the log provider's report. */
public class DmStatusBundleBuilder {
    private final Context context;

    public DmStatusBundleBuilder(Context context) {
        this.context = context;
    }

    public Bundle build() {
        Bundle b = new Bundle();
        b.putString("package", context.getPackageName());
        b.putInt("fumoStatus", XDB.getFumoStatus());
        b.putInt("updateType", XDB.getUpdateType());
        b.putLong("checkedTime", XDB.getCheckedTime());
        return b;
    }
}
