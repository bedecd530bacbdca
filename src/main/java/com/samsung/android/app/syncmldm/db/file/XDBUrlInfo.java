/*
 * Holds a URL together with the address, port and protocol taken from it.
 */
package com.samsung.android.app.syncmldm.db.file;

/**
 * A server URL split into its parts by UrlParser.
 */
public class XDBUrlInfo {
    public String pURL;
    public String pAddress;
    public int nPort;
    public String pProtocol;
}
