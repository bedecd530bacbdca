/*
 * Maps IDMActionInfo objects to and from rows of the actioninfo table, keyed by session id for all
 * inherited Dao lookups. createEntityFrom and createContValuesFrom are the two directions of that
 * mapping, and the generic Dao methods call them for every insert, replace, update and full-row
 * read. The no-argument getEntity and getSessionId ignore the key and take the row with the
 * highest _id.
 */
package com.dorbevia.fotaagent.enabler.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.dorbevia.service.actioninfo.IDMActionInfo;

/**
 * DAO for the actioninfo table, one row per task. The enabler runs one task at a time, so the
 * no-argument getters give the latest one.
 */
public class ActionInfoDao extends Dao<IDMActionInfo> {
    public static final String DB_ACTION_INFO = "actioninfo";
    static final String SESSION_ID = "sessionid";
    static final String SERVER_ID = "serverid";
    static final String INIT_TYPE = "inittype";
    static final String APP_ID = "appid";
    static final String COMMAND = "command";
    static final String FUMO_STATUS = "fumostatus";
    static final String UI_MODE = "uimode";
    static final String PUSH_UI_MODE = "pushuimode";
    static final String DELTA_INDEX = "deltaindex";
    static final String DOWNLOAD_PATH = "downloadpath";
    static final String DM_RESULT_CODE = "dmresultcode";
    static final String ALERT_COMMAND_NODE = "alertcommandnode";
    static final String CORRELATOR = "correlator";

    /**
     * The UNIQUE session id makes a second insertEntity with the same id fail, while replaceEntity
     * deletes the clashing row and inserts a new one with a fresh, larger _id. That new row then
     * becomes the latest one for getEntity.
     */
    public static final String DB_ACTION_INFO_CREATE =
            "CREATE TABLE IF NOT EXISTS " + DB_ACTION_INFO + " (" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    SESSION_ID + " TEXT UNIQUE," +
                    SERVER_ID + " TEXT," +
                    INIT_TYPE + " INTEGER," +
                    APP_ID + " INTEGER," +
                    COMMAND + " INTEGER," +
                    FUMO_STATUS + " INTEGER," +
                    UI_MODE + " INTEGER," +
                    PUSH_UI_MODE + " INTEGER," +
                    DELTA_INDEX + " INTEGER," +
                    DOWNLOAD_PATH + " TEXT," +
                    DM_RESULT_CODE + " TEXT," +
                    ALERT_COMMAND_NODE + " TEXT," +
                    CORRELATOR + " TEXT" +
                    ");";

    @Override
    IDMActionInfo createEntityFrom(Cursor cursor) {
        IDMActionInfo info = new IDMActionInfo();
        info.idmSetSessionId(cursor.getString(cursor.getColumnIndexOrThrow(SESSION_ID)));
        info.idmSetServerId(cursor.getString(cursor.getColumnIndexOrThrow(SERVER_ID)));
        info.idmSetInitType(cursor.getInt(cursor.getColumnIndexOrThrow(INIT_TYPE)));
        info.idmSetAppId(cursor.getInt(cursor.getColumnIndexOrThrow(APP_ID)));
        info.idmSetCommand(cursor.getInt(cursor.getColumnIndexOrThrow(COMMAND)));
        info.idmSetFumoStatus(cursor.getInt(cursor.getColumnIndexOrThrow(FUMO_STATUS)));
        info.idmSetUiMode(cursor.getInt(cursor.getColumnIndexOrThrow(UI_MODE)));
        info.idmSetPushUiMode(cursor.getInt(cursor.getColumnIndexOrThrow(PUSH_UI_MODE)));
        info.idmSetDeltaIndex(cursor.getInt(cursor.getColumnIndexOrThrow(DELTA_INDEX)));
        info.idmSetDownloadPath(cursor.getString(cursor.getColumnIndexOrThrow(DOWNLOAD_PATH)));
        info.idmSetDmResultCode(cursor.getString(cursor.getColumnIndexOrThrow(DM_RESULT_CODE)));
        info.idmSetAlertCommandNode(cursor.getString(cursor.getColumnIndexOrThrow(ALERT_COMMAND_NODE)));
        return info;
    }

    @Override
    ContentValues createContValuesFrom(IDMActionInfo info) {
        ContentValues values = new ContentValues();
        values.put(SESSION_ID, info.idmGetSessionId());
        values.put(SERVER_ID, info.idmGetServerId());
        values.put(INIT_TYPE, info.idmGetInitType());
        values.put(APP_ID, info.idmGetAppId());
        values.put(COMMAND, info.idmGetCommand());
        values.put(FUMO_STATUS, info.idmGetFumoStatus());
        values.put(UI_MODE, info.idmGetUiMode());
        values.put(PUSH_UI_MODE, info.idmGetPushUiMode());
        values.put(DELTA_INDEX, info.idmGetDeltaIndex());
        values.put(DOWNLOAD_PATH, info.idmGetDownloadPath());
        values.put(DM_RESULT_CODE, info.idmGetDmResultCode());
        values.put(ALERT_COMMAND_NODE, info.idmGetAlertCommandNode());
        return values;
    }

    /**
     * Returns null when the table is empty; otherwise returns the newest row's session id, which
     * is itself null if it was stored as null.
     */
    public String getSessionId() {
        IDMActionInfo info = getEntity();
        return info == null ? null : info.idmGetSessionId();
    }

    /**
     * Orders by _id descending with a limit of 1, so rows with _id 3, 7 and 5 give the row with 7.
     * The cursor is closed by try-with-resources on both the found and the empty path.
     */
    public IDMActionInfo getEntity() {
        try (Cursor cursor = getDatabase().query(DB_ACTION_INFO, null, null, null, null, null, "_id DESC", "1")) {
            if (cursor.moveToFirst()) {
                return createEntityFrom(cursor);
            }
        }
        return null;
    }

    @Override
    String getTableName() {
        return DB_ACTION_INFO;
    }

    /**
     * All inherited id lookups key on this column, so exists, getInt and update take a session id.
     */
    @Override
    String getColumnNameForId() {
        return SESSION_ID;
    }
}
