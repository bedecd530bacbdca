/*
 * Opens the shared MO database and creates only the xnode table; IDMMoDatabaseManager adds each
 * server's node table later.
 */
package com.dorbevia.providers.mo;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class IDMMoDatabaseHelper extends SQLiteOpenHelper implements IDMMoDatabaseConstants {
    private static IDMMoDatabaseHelper instance;

    public static synchronized IDMMoDatabaseHelper getInstance(Context context) {
        // Falls back to the given context when it has no application context; the cached helper is
        // reused only for the identical context object.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // a new application (process) opens its own database
        if (instance == null || instance.appContext != appContext) {
            instance = new IDMMoDatabaseHelper(appContext);
        }
        return instance;
    }

    private final Context appContext;

    private IDMMoDatabaseHelper(Context context) {
        super(context, IDM_MO_DATABASE_NAME, null, IDM_MO_DATABASE_VERSION);
        this.appContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(IDM_XNODE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Rerunning onCreate only adds xnode when it is absent (IF NOT EXISTS), so existing tables
        // and rows are kept.
        onCreate(db);
    }
}
