/*
 * Stored as JSON under the ConRef key. Its nested objects start non-null, so a load from missing
 * or partial JSON still yields NAP, Auth and PX objects.
 */
package com.samsung.android.app.syncmldm.db.file;

/**
 * The connection reference: network access point with its authentication, and the proxy.
 */
public class XDBInfoConRef {
    public boolean bProxyUse;
    public Nap NAP = new Nap();
    public Px PX = new Px();

    public static class Nap {
        public String NetworkProfileName;
        public String Addr;
        public Auth Auth = new Auth();
    }

    public static class Auth {
        public String PAP_ID;
        public String PAP_Secret;
    }

    public static class Px {
        public String Addr;
        public int nPortNbr;
    }
}
