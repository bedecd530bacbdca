/*
 * Appends one row per install to updatehistory and reads the rows back newest first by _id. The
 * entity carries no id, so every insert makes a new row and SQLite assigns the _id. The latest row
 * is always the one with the highest _id, and updateLastResult can rewrite its result later.
 */
package com.dorbevia.fotaagent.enabler.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.dorbevia.fotaagent.enabler.fumo.IDMUpdateHistoryInfo;

/**
 * DAO for the updatehistory table, one row per install in the order they were made.
 */
public class UpdateHistoryInfoDao extends Dao<IDMUpdateHistoryInfo> {
    public static final String DB_UPDATE_HISTORY_INFO = "updatehistory";
    private static final String ID = "_id";
    private static final String VERSION = "version";
    private static final String DATE = "date";
    private static final String DESCRIPTION = "description";
    private static final String DELTA_SIZE = "deltasize";
    private static final String RESULT = "result";

    public static final String DB_UPDATE_HISTORY_INFO_CREATE =
            "CREATE TABLE IF NOT EXISTS " + DB_UPDATE_HISTORY_INFO + " (" +
                    ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                    VERSION + " TEXT," +
                    DATE + " INTEGER," +
                    DESCRIPTION + " TEXT," +
                    DELTA_SIZE + " INTEGER," +
                    RESULT + " INTEGER" +
                    ");";

    @Override
    IDMUpdateHistoryInfo createEntityFrom(Cursor cursor) {
        // _id is not read, so a returned entity cannot name the row it came from.
        return new IDMUpdateHistoryInfo(cursor.getString(cursor.getColumnIndexOrThrow(VERSION)),
                cursor.getLong(cursor.getColumnIndexOrThrow(DATE)),
                cursor.getString(cursor.getColumnIndexOrThrow(DESCRIPTION)),
                cursor.getLong(cursor.getColumnIndexOrThrow(DELTA_SIZE)),
                cursor.getInt(cursor.getColumnIndexOrThrow(RESULT)));
    }

    @Override
    ContentValues createContValuesFrom(IDMUpdateHistoryInfo info) {
        ContentValues values = new ContentValues();
        // _id is left out, so insertEntity always adds a new row instead of overwriting one.
        values.put(VERSION, info.idmGetVersion());
        values.put(DATE, info.idmGetDate());
        values.put(DESCRIPTION, info.idmGetDescription());
        values.put(DELTA_SIZE, info.idmGetDeltaSize());
        values.put(RESULT, info.idmGetResult());
        return values;
    }

    /**
     * Filters on result equal to RESULT_SUCCESS and takes the highest _id. With no successful row
     * it returns an entity with an empty version and description, zero date and size, and
     * RESULT_SUCCESS, never null. An empty version is the only sign that no successful install is
     * recorded.
     */
    public IDMUpdateHistoryInfo getLastSuccessUpdateHistoryInfo() {
        try (Cursor cursor = getDatabase().query(DB_UPDATE_HISTORY_INFO, null, RESULT + " = ?",
                new String[]{String.valueOf(IDMUpdateHistoryInfo.RESULT_SUCCESS)}, null, null, ID + " DESC", "1")) {
            if (cursor.moveToFirst()) {
                return createEntityFrom(cursor);
            }
        }
        return new IDMUpdateHistoryInfo("", 0L, "", 0L, IDMUpdateHistoryInfo.RESULT_SUCCESS);
    }

    /**
     * Unlike the success query, this returns null on an empty table.
     */
    public IDMUpdateHistoryInfo getLastUpdateHistoryInfo() {
        try (Cursor cursor = getDatabase().query(DB_UPDATE_HISTORY_INFO, null, null, null, null, null, ID + " DESC", "1")) {
            return cursor.moveToFirst() ? createEntityFrom(cursor) : null;
        }
    }

    /**
     * The subquery picks the highest _id, so only the newest entry changes; with rows 1 to 4, row
     * 4 is rewritten. On an empty table MAX gives NULL, the clause matches nothing and no row is
     * touched.
     */
    public void updateLastResult(int result) {
        ContentValues values = new ContentValues();
        values.put(RESULT, result);
        getDatabase().update(DB_UPDATE_HISTORY_INFO, values,
                ID + " = (SELECT MAX(" + ID + ") FROM " + DB_UPDATE_HISTORY_INFO + ")", null);
    }

    @Override
    String getTableName() {
        return DB_UPDATE_HISTORY_INFO;
    }

    @Override
    String getColumnNameForId() {
        return ID;
    }
}
