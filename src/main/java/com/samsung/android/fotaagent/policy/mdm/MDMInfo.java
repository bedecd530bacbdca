/*
 * Builds its answer on each call from the system info formatter, using the application context,
 * and keeps no state.
 */
package com.samsung.android.fotaagent.policy.mdm;

import com.samsung.android.app.fotaclient.FotaApplication;

import unnamed.SystemInfoFormatter;

/**
 * What the device management policy knows of the device.
 */
public class MDMInfo {
    /** The corp id registration compares against: maker, model and customer code. */
    public String getCorpId() {
        return SystemInfoFormatter.getDeviceInfo(FotaApplication.getAppContext()).getFormatted();
    }
}
