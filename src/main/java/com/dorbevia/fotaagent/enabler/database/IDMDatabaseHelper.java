/*
 * SQLiteOpenHelper for idm.db, kept as one cached instance per application context. onCreate runs
 * every table's CREATE statement in one pass, and onUpgrade runs them all again.
 */
package com.dorbevia.fotaagent.enabler.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorbevia.fotaagent.enabler.database.dao.ActionInfoDao;
import com.dorbevia.fotaagent.enabler.database.dao.FumoInfoDao;
import com.dorbevia.fotaagent.enabler.database.dao.PostponeInfoDao;
import com.dorbevia.fotaagent.enabler.database.dao.PushExtraInfoDao;
import com.dorbevia.fotaagent.enabler.database.dao.ScheduleInfoDao;
import com.dorbevia.fotaagent.enabler.database.dao.UpdateHistoryInfoDao;

/**
 * The enabler's one database, idm.db, holding every DAO's table.
 */
public class IDMDatabaseHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "idm.db";
    /**
     * Raising this version makes onUpgrade rerun onCreate; the serverinfo statement uses IF NOT
     * EXISTS, so that table and its rows survive.
     */
    private static final int DATABASE_VERSION = 1;

    private static IDMDatabaseHelper instance;

    public static synchronized IDMDatabaseHelper getInstance(Context context) {
        // Uses the application context when there is one, so the cached helper does not keep the
        // caller's context.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // a new application (process) opens its own database
        if (instance == null || instance.appContext != appContext) {
            instance = new IDMDatabaseHelper(appContext);
        }
        return instance;
    }

    /**
     * Kept only for the comparison in getInstance.
     */
    private final Context appContext;

    private IDMDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.appContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(ActionInfoDao.DB_ACTION_INFO_CREATE);
        db.execSQL(FumoInfoDao.DB_FUMO_INFO_CREATE);
        db.execSQL(PostponeInfoDao.DB_POSTPONE_INFO_CREATE);
        db.execSQL(ScheduleInfoDao.DB_SCHEDULE_INFO_CREATE);
        db.execSQL(UpdateHistoryInfoDao.DB_UPDATE_HISTORY_INFO_CREATE);
        db.execSQL(PushExtraInfoDao.DB_PUSH_EXTRA_INFO_CREATE);
        db.execSQL(IDMDatabaseManager.DB_SERVER_INFO_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }
}
