/*
 * A serializable pair of a push's raw body bytes and its info; the info is always created, and
 * pBody starts null.
 */
package com.samsung.android.app.syncmldm.noti;

import java.io.Serializable;

public class XNOTIWapPush implements Serializable {

    private static final long serialVersionUID = 1L;

    public XNOTIWapPushInfo tWapPushInfo;
    public byte[] pBody;

    public XNOTIWapPush() {
        tWapPushInfo = new XNOTIWapPushInfo();
    }

}
