/*
 * Maps IDMFumoPostPoneInfo to postponeinfo rows keyed by session id, carrying every column of the
 * table in both directions. The auto-install flag is stored as 1 or 0 and read back as true for
 * any nonzero value, the same rule Dao.getBoolean applies, so rows written by either path read the
 * same. Time columns are read with getLong.
 */
package com.dorbevia.fotaagent.enabler.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.dorbevia.fotaagent.enabler.fumo.postpone.IDMFumoPostPoneInfo;

/**
 * DAO for the postponeinfo table, one row per session id.
 */
public class PostponeInfoDao extends Dao<IDMFumoPostPoneInfo> {
    public static final String DB_POSTPONE_INFO = "postponeinfo";
    private static final String SESSION_ID = "sessionid";
    private static final String POSTPONE_STATUS = "postponestatus";
    private static final String CURRENT_TIME = "currenttime";
    private static final String END_TIME = "endtime";
    private static final String AUTO_INSTALL = "autoinstall";
    private static final String POSTPONE_COUNT = "postponecount";
    private static final String WIFI_POSTPONE_COUNT = "wifipostponecount";
    private static final String POSTPONE_MAX_COUNT = "postponemaxcount";
    private static final String FORCE = "force";

    /**
     * sessionid as primary key gives one row per task. currenttime and endtime hold long values,
     * while the counts, status and force are read as int.
     */
    public static final String DB_POSTPONE_INFO_CREATE =
            "CREATE TABLE IF NOT EXISTS " + DB_POSTPONE_INFO + " (" +
                    SESSION_ID + " TEXT PRIMARY KEY," +
                    POSTPONE_STATUS + " INTEGER," +
                    CURRENT_TIME + " INTEGER," +
                    END_TIME + " INTEGER," +
                    AUTO_INSTALL + " INTEGER," +
                    POSTPONE_COUNT + " INTEGER," +
                    WIFI_POSTPONE_COUNT + " INTEGER," +
                    POSTPONE_MAX_COUNT + " INTEGER," +
                    FORCE + " INTEGER" +
                    ");";

    @Override
    IDMFumoPostPoneInfo createEntityFrom(Cursor cursor) {
        IDMFumoPostPoneInfo info = new IDMFumoPostPoneInfo(cursor.getString(cursor.getColumnIndexOrThrow(SESSION_ID)));
        info.idmSetPostponeStatus(cursor.getInt(cursor.getColumnIndexOrThrow(POSTPONE_STATUS)));
        info.idmSetCurrentTime(cursor.getLong(cursor.getColumnIndexOrThrow(CURRENT_TIME)));
        info.idmSetEndTime(cursor.getLong(cursor.getColumnIndexOrThrow(END_TIME)));
        info.idmSetAutoInstall(cursor.getInt(cursor.getColumnIndexOrThrow(AUTO_INSTALL)) != 0);
        info.idmSetPostponeCount(cursor.getInt(cursor.getColumnIndexOrThrow(POSTPONE_COUNT)));
        info.idmSetWifiPostponeCount(cursor.getInt(cursor.getColumnIndexOrThrow(WIFI_POSTPONE_COUNT)));
        info.idmSetPostponeMaxCount(cursor.getInt(cursor.getColumnIndexOrThrow(POSTPONE_MAX_COUNT)));
        info.idmSetForce(cursor.getInt(cursor.getColumnIndexOrThrow(FORCE)));
        return info;
    }

    @Override
    ContentValues createContValuesFrom(IDMFumoPostPoneInfo info) {
        ContentValues values = new ContentValues();
        values.put(SESSION_ID, info.idmGetSessionId());
        values.put(POSTPONE_STATUS, info.idmGetPostponeStatus());
        values.put(CURRENT_TIME, info.idmGetCurrentTime());
        values.put(END_TIME, info.idmGetEndTime());
        values.put(AUTO_INSTALL, info.idmGetAutoInstall() ? 1 : 0);
        values.put(POSTPONE_COUNT, info.idmGetPostponeCount());
        values.put(WIFI_POSTPONE_COUNT, info.idmGetWifiPostponeCount());
        values.put(POSTPONE_MAX_COUNT, info.idmGetPostponeMaxCount());
        values.put(FORCE, info.idmGetForce());
        return values;
    }

    @Override
    String getTableName() {
        return DB_POSTPONE_INFO;
    }

    @Override
    String getColumnNameForId() {
        return SESSION_ID;
    }
}
