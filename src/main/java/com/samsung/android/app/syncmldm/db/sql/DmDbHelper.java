/*
 * Opens the client's SQLite file and creates its polling and network profile tables on first use.
 * Callers build a helper for each use, take a database from it and pass that database to
 * closeDatabase in a finally block.
 */
package com.samsung.android.app.syncmldm.db.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.samsung.android.app.fotaclient.log.AppLog;

/**
 * The DM client's SQLite database: the polling table that XDMDbContentProvider serves, and the
 * network profile table.
 */
public class DmDbHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "xdmdb.db";
    /**
     * Raising this number runs onUpgrade, which drops both tables with all their rows and creates
     * them empty again.
     */
    private static final int DB_VERSION = 1;

    public DmDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS polling (_id INTEGER PRIMARY KEY, status INTEGER, checkedtime INTEGER, dmcycle INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + NetworkProfileTable.TABLE
                + " (_id INTEGER PRIMARY KEY, profilename TEXT, address TEXT, proxyaddr TEXT, proxyport INTEGER, authid TEXT, authsecret TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS polling");
        db.execSQL("DROP TABLE IF EXISTS " + NetworkProfileTable.TABLE);
        onCreate(db);
    }

    /**
     * Closes the database only when it is open. It accepts null, and an error while closing is
     * logged rather than thrown, so the call can sit in any finally block.
     */
    public static void closeDatabase(SQLiteDatabase db) {
        try {
            if (db != null && db.isOpen()) {
                db.close();
            }
        } catch (Exception e) {
            AppLog.Logger.error(e);
        }
    }
}
