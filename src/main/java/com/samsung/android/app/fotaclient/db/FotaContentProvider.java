/*
 * Serves one table, "polling", through a content provider whose matcher knows a single path under
 * one authority. Each operation opens the database from the helper made in onCreate, runs the
 * matching SQLiteDatabase call and notifies observers of the URI, so cursors from query get
 * refreshed by later writes. SQLException is logged and becomes a null or zero result. Any URI the
 * matcher does not know throws a RuntimeException from every method, getType included. onCreate
 * must run before any other method, because the helper field stays null until then.
 */
package com.samsung.android.app.fotaclient.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.samsung.android.app.syncmldm.db.sql.DmDbHelper;

import unnamed.DbLogger;

public class FotaContentProvider extends ContentProvider {

    // one polling table for both providers: the DM client's database
    private DmDbHelper databaseHelper;

    /**
     * Match code for the polling path. It is the only code registered, so every other URI matches
     * as NO_MATCH and reaches the default branches.
     */
    private static final int kPollingContentUriIndicator = 0;

    private static final UriMatcher uriMatcher;
    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // Only the exact path "polling" is added, with no "#" segment, so a row URI such as
        // .../polling/5 from insert does not match here.
        uriMatcher.addURI("com.samsung.android.app.fotaagent.contentprovider", "polling", kPollingContentUriIndicator);
    }

    @Override
    public boolean onCreate() {
        // Returning true reports a successful start; each operation then asks this helper for a
        // readable or writable database.
        databaseHelper = new DmDbHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The database is opened before the URI is matched, so an unknown URI still opens it
        // before throwing.
        SQLiteDatabase db = databaseHelper.getReadableDatabase();

        switch (uriMatcher.match(uri)) {
            case kPollingContentUriIndicator:
            {
                Cursor cursor = null;

                try {
                    // The caller's selection, arguments, projection and sort order pass through
                    // unchanged, with no grouping.
                    cursor = db.query("polling",
                            projection,
                            selection,
                            selectionArgs,
                            null,
                            null,
                            sortOrder);

                    if (cursor != null) {
                        // Registering the table URI lets the notifyChange calls in insert, update
                        // and delete reach observers of this cursor.
                        cursor.setNotificationUri(getContext().getContentResolver(), uri);
                    }
                } catch (SQLException e) {
                    DbLogger.error("Failed to query. : " + uri);
                    DbLogger.logException(e);
                    // On failure the caller gets null instead of an exception.
                    cursor = null;
                }
                return cursor;
            }
            default:
                /* not implemented yet */
                throw new RuntimeException("Not implemented yet:" + uri.getPath());
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        // Stays -1 when values is null, the same value SQLiteDatabase.insert returns on failure.
        long rowNumber = -1;

        switch (uriMatcher.match(uri)) {
            case kPollingContentUriIndicator:
                if (values != null) {
                    try {
                        rowNumber = db.insert("polling", null, values);
                        // Only a positive row id yields a URI. For id 7 the result is the request
                        // URI with "/7" appended, and that row URI is the one notified.
                        if (rowNumber > 0) {
                            Uri rowUri = ContentUris.withAppendedId(uri, rowNumber);
                            getContext().getContentResolver().notifyChange(rowUri, null);
                            return rowUri;
                        }
                    } catch (SQLException e) {
                        DbLogger.error("Failed to insert. : " + uri);
                        DbLogger.logException(e);
                    }
                }
                break;
            default:
                /* not implemented yet */
                throw new RuntimeException("Not implemented yet:" + uri.getPath());
        }
        // Reached when values is null, the insert gave no positive id, or an SQLException was
        // caught.
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        int rowNumber = 0;

        switch (uriMatcher.match(uri)) {
            case kPollingContentUriIndicator:
                try {
                    rowNumber = db.update("polling", values, selection, selectionArgs);
                    // Observers are notified even when the update changed zero rows.
                    getContext().getContentResolver().notifyChange(uri, null);
                } catch (SQLException e) {
                    DbLogger.warn("Failed to update. : " + uri);
                    DbLogger.logException(e);
                }
                // Zero when the update threw.
                return rowNumber;
            default:
                /* not implemented yet */
                throw new RuntimeException("Not implemented yet:" + uri.getPath());
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        int rowNumber = 0;

        switch (uriMatcher.match(uri)) {
            case kPollingContentUriIndicator:
                try {
                    // A null selection deletes every row, and the count of removed rows is
                    // returned.
                    rowNumber = db.delete("polling", selection, selectionArgs);
                    getContext().getContentResolver().notifyChange(uri, null);
                } catch (SQLException e) {
                    DbLogger.warn("Failed to delete row. : " + uri);
                    DbLogger.logException(e);
                }
                return rowNumber;
            default:
                /* not implemented yet */
                throw new RuntimeException("Not implemented yet:" + uri.getPath());
        }
    }

    @Override
    public String getType(Uri uri) {
        switch (uriMatcher.match(uri)) {
            case kPollingContentUriIndicator:
                // Built from the request's own authority, giving
                // vnd.android.cursor.dir/vnd.<authority>.polling for the registered one.
                return "vnd.android.cursor.dir/vnd." + uri.getAuthority() + ".polling";
            default:
                /* not implemented yet */
                throw new RuntimeException("Not implemented yet:" + uri.getPath());
        }
    }
}
