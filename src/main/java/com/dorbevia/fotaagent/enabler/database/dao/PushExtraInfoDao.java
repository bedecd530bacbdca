/*
 * Persists extra push information in a SQLite table keyed by session id, one row per session. The
 * base Dao calls createEntityFrom and createContValuesFrom to move whole PushExtraInfo objects in
 * and out of the table. It calls getTableName and getColumnNameForId to know which table and key
 * column to use. The per-column getters and setters work on that same table and key, changing or
 * reading one field at a time and logging each value.
 */
package com.dorbevia.fotaagent.enabler.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.dorbevia.adapter.logmanager.IDMDebug;
import com.dorbevia.fotaagent.push.PushExtraInfo;

public class PushExtraInfoDao extends Dao<PushExtraInfo> {
    private static final String DB_PUSH_EXTRA_INFO_SESSION_ID = "sessionid";
    private static final String DB_PUSH_EXTRA_INFO_SERVICE_TYPE = "servicetype";
    private static final String DB_PUSH_EXTRA_INFO_PRIORITY = "priority";
    private static final String DB_PUSH_EXTRA_INFO_INSTALL_TYPE = "installtype";
    private static final String DB_PUSH_EXTRA_INFO_POSTPONE_MAX_COUNT = "postponemaxcount";

    public static final String DB_PUSH_EXTRA_INFO = "pushextrainfo";

    /**
     * The session id is the primary key, so a second row with the same id cannot be created. IF
     * NOT EXISTS lets this statement run again on an existing database without error.
     */
    public static final String DB_PUSH_EXTRA_INFO_CREATE =
            "CREATE TABLE IF NOT EXISTS " + DB_PUSH_EXTRA_INFO + " (" +
                    DB_PUSH_EXTRA_INFO_SESSION_ID + " TEXT PRIMARY KEY," +
                    DB_PUSH_EXTRA_INFO_SERVICE_TYPE + " TEXT," +
                    DB_PUSH_EXTRA_INFO_PRIORITY + " INTEGER," +
                    DB_PUSH_EXTRA_INFO_INSTALL_TYPE + " INTEGER," +
                    DB_PUSH_EXTRA_INFO_POSTPONE_MAX_COUNT + " INTEGER" +
                    ");";

    @Override
    PushExtraInfo createEntityFrom(Cursor cursor) {
        // Columns are found by name, not by position, so the column order of the query does not
        // matter. The entity is built from the session id, and the remaining columns are copied in
        // through setters.
        PushExtraInfo pushExtraInfo = new PushExtraInfo(cursor.getString(cursor.getColumnIndex(DB_PUSH_EXTRA_INFO_SESSION_ID)));
        pushExtraInfo.setServiceType(cursor.getString(cursor.getColumnIndex(DB_PUSH_EXTRA_INFO_SERVICE_TYPE)));
        pushExtraInfo.setPriority(cursor.getInt(cursor.getColumnIndex(DB_PUSH_EXTRA_INFO_PRIORITY)));
        pushExtraInfo.setInstallType(cursor.getInt(cursor.getColumnIndex(DB_PUSH_EXTRA_INFO_INSTALL_TYPE)));
        pushExtraInfo.setPostponeMaxCount(cursor.getInt(cursor.getColumnIndex(DB_PUSH_EXTRA_INFO_POSTPONE_MAX_COUNT)));
        return pushExtraInfo;
    }

    @Override
    ContentValues createContValuesFrom(PushExtraInfo pushExtraInfo) {
        ContentValues values = new ContentValues();
        // The entity's task id is written to the sessionid column, the same column
        // createEntityFrom passes back into the constructor, so a saved entity reloads with the
        // same id.
        values.put(DB_PUSH_EXTRA_INFO_SESSION_ID, pushExtraInfo.getTaskId());
        values.put(DB_PUSH_EXTRA_INFO_SERVICE_TYPE, pushExtraInfo.getServiceType());
        values.put(DB_PUSH_EXTRA_INFO_PRIORITY, pushExtraInfo.getPriority());
        values.put(DB_PUSH_EXTRA_INFO_INSTALL_TYPE, pushExtraInfo.getInstallType());
        values.put(DB_PUSH_EXTRA_INFO_POSTPONE_MAX_COUNT, pushExtraInfo.getPostponeMaxCount());
        return values;
    }

    public String getServiceType(String sessionID){
        String serviceType = this.getStringNullable(sessionID, DB_PUSH_EXTRA_INFO_SERVICE_TYPE);
        IDMDebug.I("getServiceType : " + serviceType);
        return serviceType;
    }
    public void setServiceType(String sessionID, String serviceType) {
        this.update(sessionID, DB_PUSH_EXTRA_INFO_SERVICE_TYPE, serviceType);
        IDMDebug.I("setServiceType : " + serviceType);
    }

    /**
     * The result comes from getIntNullable as a boxed Integer, so a caller that unboxes it into an
     * int must check for null first. The other Integer getters below follow the same rule.
     */
    public Integer getPriority(String sessionID) {
        Integer priority = this.getIntNullable(sessionID, DB_PUSH_EXTRA_INFO_PRIORITY);
        IDMDebug.I("getPriority : " + priority);
        return priority;
    }

    /**
     * Changes only the priority column of the row whose key equals sessionID; the other columns of
     * that row keep their values.
     */
    public void setPriority(String sessionID, int priority) {
        this.update(sessionID, DB_PUSH_EXTRA_INFO_PRIORITY, priority);
        IDMDebug.I("setPriority : " + priority);
    }

    public Integer getInstallType(String sessionID) {
        Integer installType = this.getIntNullable(sessionID, DB_PUSH_EXTRA_INFO_INSTALL_TYPE);
        IDMDebug.I("getInstallType : " + installType);
        return installType;
    }

    public void setInstallType(String sessionID, int installType) {
        this.update(sessionID, DB_PUSH_EXTRA_INFO_INSTALL_TYPE, installType);
        IDMDebug.I("setInstallType : " + installType);
    }

    public Integer getPostponeMaxCount(String sessionID) {
        Integer postponeMaxCount = this.getIntNullable(sessionID, DB_PUSH_EXTRA_INFO_POSTPONE_MAX_COUNT);
        IDMDebug.I("getPostponeMaxCount : " + postponeMaxCount);
        return postponeMaxCount;
    }

    public void setPostponeMaxCount(String sessionID, int postponeMaxCount) {
        this.update(sessionID, DB_PUSH_EXTRA_INFO_POSTPONE_MAX_COUNT, postponeMaxCount);
        IDMDebug.I("setPostponeMaxCount : " + postponeMaxCount);
    }

    @Override
    String getTableName() {
        return DB_PUSH_EXTRA_INFO;
    }

    @Override
    String getColumnNameForId() {
        return DB_PUSH_EXTRA_INFO_SESSION_ID;
    }
}
