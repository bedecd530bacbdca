/*
 * Stored as JSON under the Profile0 to Profile2 keys. ServerID chooses the slot
 * XDB.saveProfileInfo uses, and a null or empty ServerID marks a slot free.
 */
package com.samsung.android.app.syncmldm.db.file;

/**
 * One DM server profile. The _Org fields keep the values as received, before any edit.
 */
public class XDBProfileInfo {
    public String ProfileName;
    public String ServerUrl;
    public String ServerIP;
    public int ServerPort;
    public String Protocol;
    public String ServerUrl_Org;
    public String ServerIP_Org;
    public int ServerPort_Org;
    public String Protocol_Org;
    public String ServerID;
    public String ServerPwd;
    public String ServerNonce;
    public String UserName;
    public String Password;
    public String ClientNonce;
    public int nServerAuthType;
    public int AuthType;
}
