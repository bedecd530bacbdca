/*
 * Plain record saved whole as JSON under the FumoInfo key; null fields are left out when stored.
 */
package com.samsung.android.app.syncmldm.db.file;

/**
 * What the server told about the offered update.
 */
public class XDBFumoInfo {
    public String szUpdateFWVer;
    public String szDescription;
    public String szObjectDownloadUrl;
    public String szStatusNotifyUrl;
    public String szCorrelator;
}
