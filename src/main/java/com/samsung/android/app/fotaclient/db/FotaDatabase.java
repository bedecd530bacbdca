/*
 * Opens the DM client's database once for writing and discards the handle; only the open itself
 * matters here.
 */
package com.samsung.android.app.fotaclient.db;

import android.content.Context;

import com.samsung.android.app.syncmldm.db.sql.DmDbHelper;

/** The client's polling table lives in the DM client's database; opening it at boot creates it. */
public class FotaDatabase {

    public static void open(Context context) {
        new DmDbHelper(context).getWritableDatabase();
    }
}
