/*
 * A serializable plain holder for content type, MAC bytes and their length, SEC, and the header
 * and body lengths.
 */
package com.samsung.android.app.syncmldm.noti;

import java.io.Serializable;

public class XNOTIWapPushInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public int nContentType;
    public int nMACLen;

    public byte[] szMAC;
    public int nSEC;

    public int nHeaderLen;
    public int nBodyLen;

}
