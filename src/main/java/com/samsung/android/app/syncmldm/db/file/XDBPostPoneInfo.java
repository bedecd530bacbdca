/*
 * Stored whole as JSON under the PostponeInfo key. XDB's setters reload it and change one field,
 * so all fields persist together; a missing record loads as all zero.
 */
package com.samsung.android.app.syncmldm.db.file;

/**
 * The pending postpone: when it was set, how long, when it ends, how often, and which mode
 * (nPostPoneDownload) the alarm acts on when it ends.
 */
public class XDBPostPoneInfo {
    public long tCurrentTime;
    public long nPostPoneTime;
    public long tEndTime;
    public int nPostPoneCount;
    public int nPostPoneDownload;
    public int nWifiPostPoneCount;
    public String CurrentVersion;
    public boolean bAutoInstall;
}
