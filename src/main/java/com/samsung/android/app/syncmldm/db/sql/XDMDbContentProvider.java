/*
 * Lets other apps read and update the "polling" table of the DM database through a content
 * provider. Two paths are matched: code 1 (polling) and code 2 (dmcycle). A query on either path
 * reads the polling table. Before the dmcycle query, the current download state is passed to
 * XDB.updateDmCycle. Only code 1 accepts updates, and observers are notified after each one.
 * Insert, delete and getType do nothing. Every database call builds a new DmDbHelper from the
 * static appContext, which onCreate must set first.
 */
package com.samsung.android.app.syncmldm.db.sql;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.samsung.android.app.fotaclient.log.AppLog;
import com.samsung.android.app.syncmldm.db.file.XDB;

import unnamed.DownloadProgressStore;

public class XDMDbContentProvider extends ContentProvider {

	/**
	 * Gives code 1 or 2 for the two registered paths, and -1 for any other URI, which then goes to
	 * the default branch.
	 */
	private static final UriMatcher uriMatcher;

	/**
	 * Set in onCreate; both static open helpers read it, so calling them before the provider is
	 * created hands DmDbHelper a null context.
	 */
	private static Context appContext;

	static
	{
		uriMatcher=new UriMatcher(-1);

		uriMatcher.addURI("com.wssyncmldm.ContentProvider", "polling", 1);
		uriMatcher.addURI("com.wssyncmldm.ContentProvider", "dmcycle", 2);
	}

	/**
	 * Returns null instead of throwing when the open fails, so callers must check for null; the
	 * caller closes the result with DmDbHelper.closeDatabase.
	 */
	public static SQLiteDatabase getWriteDatabase(){
	    SQLiteDatabase writeDb = null;
	    
	    try {
	        writeDb = new DmDbHelper(appContext).getWritableDatabase();
	    } catch (Exception e) {
	        AppLog.Logger.error(e);
	    }
	    return writeDb;
	}
	
	public static SQLiteDatabase getReadDatabase(){
        SQLiteDatabase readDb = null;
        
        try {
            readDb = new DmDbHelper(appContext).getReadableDatabase();
        } catch (Exception e) {
            AppLog.Logger.error(e);
        }
        return readDb;
    }
	
	/**
	 * Always reports 0 rows; this provider never removes rows.
	 */
	@Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    /**
     * The context is stored before the database is opened, because getReadDatabase depends on it.
     * bRet never changes, so every path, failures included, returns true.
     */
    @Override
    public boolean onCreate() {

        boolean bRet = true;
        SQLiteDatabase database = null;
        try {
            
            AppLog.Logger.debug("");

            appContext = getContext();

            // opening the database once creates it if it does not exist yet
            database = getReadDatabase();

            // The finally block still runs on this return, but with a null database it has nothing
            // to close.
            if (database == null) {
                return true;
            }
        } catch (Exception e) {

            AppLog.Logger.error(e);
        } finally {

            if (database != null) {
                DmDbHelper.closeDatabase(database);
            }
        }

        return bRet;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {

        int nUriMatchingResult;
        // The database is opened before the URI is checked, so the default branch below has to
        // close it itself.
        SQLiteDatabase db = getReadDatabase();
        Cursor cursor = null;
        SQLiteQueryBuilder queryBuilder;

        if (db == null) {

            AppLog.Logger.warning("Database doesn't exist");
            return cursor;
        }

        queryBuilder = new SQLiteQueryBuilder();

        nUriMatchingResult = uriMatcher.match(uri);

        switch (nUriMatchingResult) {
        
        case 1:

            break;
        case 2:

            // After this call the code falls through to the same polling query, so both URIs
            // return polling rows.
            XDB.updateDmCycle(DownloadProgressStore.getCurrentState());
            break;
        default:

            AppLog.Logger.warning("URI is wrong");
            DmDbHelper.closeDatabase(db);
            return cursor;
        }

        try {

            // The database is left open here because the returned cursor still reads from it.
            queryBuilder.setTables("polling");
            cursor = queryBuilder.query(db, projection, selection,
                    selectionArgs, null, null, sortOrder);
        } catch (Exception e) {

            // On failure the cursor stays null, and the caller receives null.
            AppLog.Logger.error(e);

        }

        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        // -1 means no database, an unmatched URI or a failed update; 0 means the selection matched
        // no rows.
        SQLiteDatabase db = getWriteDatabase();

        if (db == null) {
            
            AppLog.Logger.warning("Database doesn't exist");
            return -1;
        }

        
        int nUriMatchingResult = uriMatcher.match(uri);

        switch (nUriMatchingResult) {
        case 1:
            try {

                int nRet = db.update("polling", values, selection,
                        selectionArgs);
                // Runs only after db.update succeeds, and tells observers of this exact URI that
                // polling rows changed.
                getContext().getContentResolver().notifyChange(uri, null);

                // The finally block closes the database before this count reaches the caller.
                return nRet;

            } catch (Exception e) {

                AppLog.Logger.error(e);

            } finally {

                DmDbHelper.closeDatabase(db);
            }

            // Reached only when the update threw, and ends with -1.
            break;
        default:

            AppLog.Logger.warning("URI is wrong");
            DmDbHelper.closeDatabase(db);
            break;
        }

        return -1;
    }
}
