/*
 * Plain holder for one proxy result: address and port, plus the APN name, account name, user id,
 * password and type read from a carrier row. IDMFumoProxyHandler fills it, and a null instance
 * stands for a direct connection.
 */
package com.dorbevia.fotaagent.enabler.fumo.proxy;

public class IDMFumoProxyInfo {
    /**
     * Stays 0 unless set; the handler sets -1 for an unreadable Wi-Fi port and 0 for an unreadable
     * APN port.
     */
    private int nPrimary_Proxy_port;
    private String szPrimaryProxyAddr;
    private String szApn;
    private String szAccountName;
    private String szId;
    private String szPassword;
    private String szApnType;

    public IDMFumoProxyInfo() {
        // Strings start empty rather than null, so callers can test them with TextUtils.isEmpty.
        // The setters store whatever they are given, including a null from a cursor.
        szPrimaryProxyAddr = "";
        szApn = "";
        szAccountName = "";
        szId = "";
        szPassword = "";
        szApnType = "";
    }

    public int idmGetPrimaryProxyPort() {
        return nPrimary_Proxy_port;
    }

    public void idmSetPrimaryProxyPort(int primaryProxyPort) {
        nPrimary_Proxy_port = primaryProxyPort;
    }

    public String idmGetPrimaryProxyAddr() {
        return szPrimaryProxyAddr;
    }

    public void idmSetPrimaryProxyAddr(String primaryProxyAddr) {
        this.szPrimaryProxyAddr = primaryProxyAddr;
    }

    public String idmGetApn() {
        return szApn;
    }

    public void idmSetApn(String apn) {
        this.szApn = apn;
    }

    public String idmGetAccountName() {
        return szAccountName;
    }

    public void idmSetAccountName(String accountName) {
        this.szAccountName = accountName;
    }

    public String idmGetId() {
        return szId;
    }

    public void idmSetId(String id) {
        this.szId = id;
    }

    public String idmGetPassword() {
        return szPassword;
    }

    public void idmSetPassword(String password) {
        this.szPassword = password;
    }

    public String idmGetApnType() {
        return szApnType;
    }

    public void idmSetApnType(String apnType) {
        this.szApnType = apnType;
    }

}
