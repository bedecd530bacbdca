/*
 * Singleton over the serverinfo table, which has one row per server id with an integer active
 * flag, plus the reset of the task's data. Every method opens the database through
 * IDMDatabaseHelper with the application context. idmUpdateActiveServer makes one server the only
 * active one. deleteEnablerEntitiesAndResetFumoExtMo clears the action, FUMO, postpone and
 * push-extra tables, then writes "10" into the active server's FUMO State node.
 */
package com.dorbevia.fotaagent.enabler.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorbevia.adapter.logmanager.IDMDebug;
import com.dorbevia.fotaagent.IDMApplication;
import com.dorbevia.fotaagent.enabler.database.dao.ActionInfoDao;
import com.dorbevia.fotaagent.enabler.database.dao.FumoInfoDao;
import com.dorbevia.fotaagent.enabler.database.dao.PostponeInfoDao;
import com.dorbevia.fotaagent.enabler.database.dao.PushExtraInfoDao;
import com.dorbevia.providers.mo.IDMMoDatabaseManager;

/**
 * The known DM servers, and the reset of the task's data.
 */
public class IDMDatabaseManager {
    private static final String DB_SERVER_INFO = "serverinfo";
    public static final String DB_SERVER_INFO_CREATE =
            "CREATE TABLE IF NOT EXISTS " + DB_SERVER_INFO + " (" +
                    "server TEXT PRIMARY KEY," +
                    "active INTEGER" +
                    ");";

    private static final IDMDatabaseManager instance = new IDMDatabaseManager();

    public static IDMDatabaseManager getInstance() {
        return instance;
    }

    private IDMDatabaseManager() {
    }

    /**
     * After the first call, getWritableDatabase returns the database the helper already holds
     * open.
     */
    private SQLiteDatabase db() {
        return IDMDatabaseHelper.getInstance(IDMApplication.idmGetContext()).getWritableDatabase();
    }

    public IDMDatabaseServerInfo idmGetReleaseServerInfo() {
        // The query has no ORDER BY, so when several rows are active the limit of 1 returns any
        // one of them; with no active row the method returns null.
        try (Cursor cursor = db().query(DB_SERVER_INFO, null, "active = 1", null, null, null, null, "1")) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            IDMDatabaseServerInfo info = new IDMDatabaseServerInfo();
            info.idmSetServer(cursor.getString(cursor.getColumnIndexOrThrow("server")));
            info.idmSetActive(true);
            return info;
        }
    }

    public boolean idmExistServerInfo(String serverId) {
        try (Cursor cursor = db().query(DB_SERVER_INFO, null, "server = ?", new String[]{serverId}, null, null, null)) {
            return cursor.moveToFirst();
        }
    }

    public void idmInsertServerInfo(IDMDatabaseServerInfo info) {
        ContentValues values = new ContentValues();
        values.put("server", info.idmGetServer());
        values.put("active", info.idmGetActive() ? 1 : 0);
        // CONFLICT_REPLACE overwrites the row for an existing server id, including its active
        // flag, instead of failing.
        db().insertWithOnConflict(DB_SERVER_INFO, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void idmUpdateActiveServer(String serverId) {
        IDMDebug.I("active server : " + serverId);
        SQLiteDatabase db = db();
        // Both updates commit together or not at all; a server id with no row leaves every server
        // inactive, and idmGetReleaseServerInfo then returns null.
        db.beginTransaction();
        try {
            ContentValues inactive = new ContentValues();
            inactive.put("active", 0);
            db.update(DB_SERVER_INFO, inactive, null, null);
            ContentValues active = new ContentValues();
            active.put("active", 1);
            db.update(DB_SERVER_INFO, active, "server = ?", new String[]{serverId});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void deleteEnablerEntitiesAndResetFumoExtMo() {
        IDMDebug.I("");
        new ActionInfoDao().deleteAll();
        new FumoInfoDao().deleteAll();
        new PostponeInfoDao().deleteAll();
        new PushExtraInfoDao().deleteAll();
        // Read after the deletes; serverinfo is not among the cleared tables, so the active server
        // is still found.
        IDMDatabaseServerInfo server = idmGetReleaseServerInfo();
        IDMMoDatabaseManager moManager = IDMDatabaseMoNodeManager.getInstance().idmGetMoDatabaseManager();
        if (server != null && moManager != null) {
            // Falls back to "./FUMO" when the server has no MO node info, so the write goes to
            // "./FUMO/State".
            String fumo = moManager.idmMoGetDBAdapter().idmMoGetXnodeInfo(server.idmGetServer()) == null ? "./FUMO"
                    : moManager.idmMoGetDBAdapter().idmMoGetXnodeInfo(server.idmGetServer()).idmMoGetxFumo();
            moManager.idmMoSetValue(server.idmGetServer(), fumo + "/State", "10");
        }
    }
}
