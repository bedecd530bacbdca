/*
 * Keeps network profiles as rows of the helper's networkprofile table, keyed by profile id. read
 * returns one row as ContentValues and write inserts or replaces one. Each call opens its own
 * database and closes it before returning.
 */
package com.samsung.android.app.syncmldm.db.sql;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.samsung.android.app.fotaclient.FotaApplication;
import com.samsung.android.app.fotaclient.log.AppLog;

/**
 * The network (APN) profiles the DM connection uses, one row per profile id.
 */
public class NetworkProfileTable {
    static final String TABLE = "networkprofile";

    /**
     * Returns false both when no row has the id and when the read failed, because read returns
     * null in either case.
     */
    public static boolean exists(long id) {
        return read(id) != null;
    }

    /** The row's columns by name, or null when there is no such profile. */
    public static ContentValues read(long id) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = new DmDbHelper(FotaApplication.getAppContext()).getReadableDatabase();
            // The id is passed as a bound argument against the primary key, so at most one row
            // matches.
            cursor = db.query(TABLE, null, "_id=?", new String[] {String.valueOf(id)}, null, null, null);
            if (cursor.moveToFirst()) {
                ContentValues values = new ContentValues();
                android.database.DatabaseUtils.cursorRowToContentValues(cursor, values);
                return values;
            }
        } catch (Exception e) {
            AppLog.Logger.error(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            DmDbHelper.closeDatabase(db);
        }
        return null;
    }

    public static void write(long id, ContentValues values) {
        SQLiteDatabase db = null;
        try {
            db = new DmDbHelper(FotaApplication.getAppContext()).getWritableDatabase();
            // The id is put into the caller's own values object, which is therefore changed by
            // this call.
            values.put("_id", id);
            // With REPLACE, an existing row with the same id is deleted and the new row inserted,
            // so any column missing from values ends up null.
            db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            AppLog.Logger.error(e);
        } finally {
            DmDbHelper.closeDatabase(db);
        }
    }

    /**
     * Works on a database the caller has already opened and closes nothing itself;
     * DmSqlStatus.reset calls it next to its own delete.
     */
    static void clear(SQLiteDatabase db) {
        db.delete(TABLE, null, null);
    }
}
