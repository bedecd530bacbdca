/*
 * Wraps one ConRef, which XDB.init points at the DM info's own ConRef object.
 */
package com.samsung.android.app.syncmldm.db.file;

/**
 * The network profile the settings screens edit: its connection reference.
 */
public class XDBNetworkProfileList {
    public XDBInfoConRef ConRef = new XDBInfoConRef();
}
