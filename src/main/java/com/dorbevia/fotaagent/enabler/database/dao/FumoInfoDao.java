/*
 * Maps IDMFumoInfo to fumoinfo rows keyed by session id. The entity mappings carry only the
 * session id, object size, firmware version, description, both margins and both weights. Every
 * other column is reached through the Dao's single-column getters and updates by column name.
 */
package com.dorbevia.fotaagent.enabler.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.dorbevia.fotaagent.enabler.fumo.IDMFumoInfo;

/**
 * DAO for the fumoinfo table, one row per session id. IDMFumoInfoAdp reads and writes the single
 * columns by name; notifyurl and objecturl hold cipher text written by the adapter.
 */
public class FumoInfoDao extends Dao<IDMFumoInfo> {
    public static final String DB_FUMO_INFO = "fumoinfo";
    private static final String SESSION_ID = "sessionid";

    /**
     * Because sessionid is the primary key, each task has one row and a second insert for the same
     * session fails. Column names other than the session id are string literals here and in both
     * mappers, so renaming one means changing every place that spells it.
     */
    public static final String DB_FUMO_INFO_CREATE =
            "CREATE TABLE IF NOT EXISTS " + DB_FUMO_INFO + " (" +
                    SESSION_ID + " TEXT PRIMARY KEY," +
                    "objectsize INTEGER," +
                    "servicetype TEXT," +
                    "optionalcancel INTEGER," +
                    "downloadtime INTEGER," +
                    "updatefw TEXT," +
                    "description TEXT," +
                    "descriptiontype TEXT," +
                    "wifionlydownload INTEGER," +
                    "priority INTEGER," +
                    "accepttype TEXT," +
                    "notifyurl TEXT," +
                    "objecturl TEXT," +
                    "cachemargin INTEGER," +
                    "datamargin INTEGER," +
                    "deltaweight TEXT," +
                    "dataappweight TEXT," +
                    "objecthash TEXT," +
                    "batterylevel INTEGER," +
                    "securitypatchlevel TEXT," +
                    "contenttype TEXT," +
                    "fileHash TEXT," +
                    "fileSize INTEGER," +
                    "metadataHash TEXT," +
                    "metadataSize INTEGER," +
                    "offset INTEGER" +
                    ");";

    @Override
    IDMFumoInfo createEntityFrom(Cursor cursor) {
        // The session id goes in through the constructor because IDMFumoInfo keeps it final. The
        // other fields are then overwritten from the row, so a null margin column reads as 0
        // rather than the class default of 30 or 50.
        IDMFumoInfo info = new IDMFumoInfo(cursor.getString(cursor.getColumnIndexOrThrow(SESSION_ID)));
        info.idmSetObjectSize(cursor.getLong(cursor.getColumnIndexOrThrow("objectsize")));
        info.idmSetUpdateFWVer(cursor.getString(cursor.getColumnIndexOrThrow("updatefw")));
        info.idmSetDescription(cursor.getString(cursor.getColumnIndexOrThrow("description")));
        info.idmSetCacheMargin(cursor.getLong(cursor.getColumnIndexOrThrow("cachemargin")));
        info.idmSetDataMargin(cursor.getLong(cursor.getColumnIndexOrThrow("datamargin")));
        info.idmSetDeltaWeight(cursor.getString(cursor.getColumnIndexOrThrow("deltaweight")));
        info.idmSetDataAppWeight(cursor.getString(cursor.getColumnIndexOrThrow("dataappweight")));
        return info;
    }

    @Override
    ContentValues createContValuesFrom(IDMFumoInfo info) {
        ContentValues values = new ContentValues();
        values.put(SESSION_ID, info.idmGetSessionId());
        values.put("objectsize", info.idmGetObjectSize());
        values.put("updatefw", info.idmGetUpdateFWVer());
        values.put("description", info.idmGetDescription());
        values.put("cachemargin", info.idmGetCacheMargin());
        values.put("datamargin", info.idmGetDataMargin());
        values.put("deltaweight", info.idmGetDeltaWeight());
        values.put("dataappweight", info.idmGetDataAppWeight());
        return values;
    }

    @Override
    String getTableName() {
        return DB_FUMO_INFO;
    }

    @Override
    String getColumnNameForId() {
        return SESSION_ID;
    }
}
