/*
 * Exposes a SQLite store through content URIs: "mo/<segment>" reads and writes the MO table named
 * by that segment, and "xnode" reads and writes a fixed table of server connection rows. Query,
 * update and delete first run an existence check (idmMoVerifyMoAccess or idmMoVerifyxNodeAccess)
 * that throws IDMMoExceptionNotFound when the target matches no row. Inserts instead fill in or
 * require columns before writing. All four operations are synchronized and share the dbHelper set
 * in onCreate, so onCreate must run first; successful writes notify the content resolver so
 * watching cursors re-query.
 */
package com.dorbevia.providers.mo;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.dorbevia.adapter.logmanager.IDMDebug;
import com.dorbevia.providers.mo.exception.IDMMoExceptionNotFound;

import java.util.HashMap;

/**
 * Routes each call by URI match code to one of two table groups, and every public data operation
 * holds the instance lock for its whole run.
 */
public class IDMMoContentProvider extends ContentProvider implements IDMMoInterface, IDMMoDatabaseConstants{
	private static final String TAG = "IDMMoContentProvider";

	/**
	 * Match codes returned by sUriMatcher; any other URI yields NO_MATCH and ends in
	 * IllegalArgumentException.
	 */
	private static final int DM_MO = 1;
	private static final int DM_XNODE = 2;

	private static final UriMatcher sUriMatcher;
    private static final HashMap<String, String> moProjectionMap;
    private static final HashMap<String, String> xnodeProjectionMap;
    
	private IDMMoDatabaseHelper dbHelper;
	
	static {
		sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		// "*" matches exactly one path segment, which getLastPathSegment later returns as the
		// table name, e.g. ".../mo/abc" gives "abc".
		sUriMatcher.addURI("com.dorbevia.providers.dm", "mo/*", DM_MO);
		sUriMatcher.addURI("com.dorbevia.providers.dm", "xnode", DM_XNODE);
		
		// Each column maps to itself, so these maps act as allow-lists: SQLiteQueryBuilder rejects
		// requested columns missing from the map, and a null projection selects every mapped
		// column.
		moProjectionMap = new HashMap<String, String>();
		moProjectionMap.put("path", "path");
		moProjectionMap.put("name", "name");
        moProjectionMap.put("acl", "acl");
        moProjectionMap.put("format", "format");
        moProjectionMap.put("type", "type");
        moProjectionMap.put("depth", "depth");
        moProjectionMap.put("value", "value");
        moProjectionMap.put("largeobjsize", "largeobjsize");

        xnodeProjectionMap = new HashMap<String, String>();
        xnodeProjectionMap.put("server_id", "server_id");
        xnodeProjectionMap.put("xdmacc", "xdmacc");
        xnodeProjectionMap.put("xcon", "xcon");
        xnodeProjectionMap.put("xaddr", "xaddr");
        xnodeProjectionMap.put("xport", "xport");
        xnodeProjectionMap.put("xclientaddr", "xclientaddr");
        xnodeProjectionMap.put("xserveraddr", "xserveraddr");
	}
	
	@Override
	public synchronized boolean onCreate() {
		
		// A single shared helper; the database itself is opened lazily by the later get*Database
		// calls.
		dbHelper = IDMMoDatabaseHelper.getInstance(getContext());
		
		Log.i(TAG, "IDMMoContentProvider.onCreate start");
		return true;
	}

	/**
	 * mo/&lt;table&gt; : rows of the given MO table matching the selection (LIKE is checked as =)
	 * xnode : rows of the xnode table matching the selection
	 */
	@Override
	public synchronized Cursor query(Uri uri, final String[] projection, String selection, String[] selectionArgs, String sortOrder) throws IDMMoExceptionNotFound {
        SQLiteQueryBuilder qBuilder = new SQLiteQueryBuilder();
        
        Cursor cursor = null;
        IDMDebug.I("Provider query sUriMatcher.match(uri) : " + sUriMatcher.match(uri));
        switch (sUriMatcher.match(uri)) {
        case DM_MO:
        	String tableName = uri.getLastPathSegment();
        	// An empty segment skips all work, leaving cursor null, so the method returns null
        	// with no notification registered.
        	if(tableName.length() > 0){
        		IDMDebug.I("Provider query tableName : " + tableName);
        		// The check runs before the real query, so a missing row surfaces as
        		// IDMMoExceptionNotFound and not as an empty cursor.
        		idmMoVerifyMoAccess(selection, selectionArgs, tableName);
                
                qBuilder.setTables(DatabaseUtils.sqlEscapeString(tableName));
                qBuilder.setProjectionMap(moProjectionMap);
        		
                if (TextUtils.isEmpty(sortOrder)) {
                    // Depth counts path segments, so ascending depth returns parents before
                    // children, e.g. "./a" (2) before "./a/b" (3).
                    sortOrder = "depth ASC";
                }

                cursor = qBuilder.query(
                        dbHelper.getReadableDatabase(),    // The database to query
                        projection,             // The columns to return from the query
                        selection,              // The columns for the where clause
                        selectionArgs,          // The values for the where clause
                        null,                   // don't group the rows
                        null,                   // don't filter by row groups
                        sortOrder               // The sort order
                );
                
                // The real query still uses the caller's original selection, including any LIKE,
                // so it can match no rows even after the check passed.
                if(cursor.getCount() == 0){
	    			throw new IDMMoExceptionNotFound(selection);
	    		}
        	}
            break;
        case DM_XNODE:
    		idmMoVerifyxNodeAccess(selection, selectionArgs);
            
            qBuilder.setTables("xnode");
            qBuilder.setProjectionMap(xnodeProjectionMap);
            
            // No default ordering is applied to xnode results.
            cursor = qBuilder.query(
                    dbHelper.getReadableDatabase(),    // The database to query
                    projection,             // The columns to return from the query
                    selection,              // The columns for the where clause
                    selectionArgs,          // The values for the where clause
                    null,                   // don't group the rows
                    null,                   // don't filter by row groups
                    null               // The sort order
            );
            break;
	    
	    default:
	    	throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Tells the Cursor what URI to watch, so it knows when its source data changes
        if (getContext() != null && cursor != null) {
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return cursor;
	}
	
	@Override
	public synchronized Uri insert(Uri uri, ContentValues values) {
		Uri insertUri = null;
		
		switch (sUriMatcher.match(uri)) {
        case DM_MO:
        	String tableName = uri.getLastPathSegment();
        	IDMDebug.I("Provider insert tableName : " + tableName);
        	if(tableName.length() > 0){
        		// Path is mandatory because name and depth defaults are derived from it.
        		if(!values.containsKey("path")){
        			throw new IllegalArgumentException("ContentValues is not contain path");
        		}
        		
        		// Normalization must precede idmMoVerifyContentValues: "./a/b/" is trimmed to
        		// "./a/b", giving name "b" and depth 3 instead of an empty name and depth 4.
        		String path = idmMoVerifyPath(values);
        		
        		idmMoVerifyContentValues(values, path);
        		
        		SQLiteDatabase writeDB = dbHelper.getWritableDatabase();
        		//insert mo
		        long rowId = writeDB.insert(DatabaseUtils.sqlEscapeString(tableName), null, values);
		        Log.i(TAG, "rowId : " + rowId);
		        // SQLiteDatabase.insert returns -1 on failure, so any non-positive id falls
		        // through to the SQLException at the end.
		        if (rowId > 0) {
		
		            // The returned URI is built on IDM_MO_CONTENT_URI, not on the table-specific
		            // request URI.
		            insertUri = ContentUris.withAppendedId(IDM_MO_CONTENT_URI, rowId);
		            if (getContext() != null) {
		            	getContext().getContentResolver().notifyChange(insertUri, null);
		            }
		            return insertUri;
		        }
        	}
            break;
        case DM_XNODE:
        	if(!values.containsKey("server_id"))
    			throw new IllegalArgumentException("ContentValues is not contain serverid");

        	idmMoVerifyXnodeContentValues(values);
        	
        	SQLiteDatabase writeDB = dbHelper.getWritableDatabase();
    		
    		//insert xnode
	        long rowId = writeDB.insert("xnode", null, values);
	        Log.i(TAG, "rowId : " + rowId);
	        if (rowId > 0) {
	
	            insertUri = ContentUris.withAppendedId(IDM_XNODE_CONTENT_URI, rowId);
	            if (getContext() != null) {
	            	getContext().getContentResolver().notifyChange(insertUri, null);
	            }
	            return insertUri;
	        }
        	break;
		    
		    default:
		    	throw new IllegalArgumentException("Unknown URI " + uri);
		}

        // Reached when the MO segment is empty or either insert returned a non-positive row id.
        throw new SQLException("Failed to insert row into " + uri);
	}

	@Override
	public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int affectedRows = 0;
		SQLiteDatabase writeDB = null;
		
		switch (sUriMatcher.match(uri)) {
        case DM_MO:
        	String tableName = uri.getLastPathSegment();
        	IDMDebug.I("Provider update tableName : " + tableName);
        	if(tableName.length() > 0){
        		if(!values.containsKey("path")){
        			throw new IllegalArgumentException("ContentValues is not contain path");
        		}
        		
        		String path = idmMoVerifyPath(values);
        		
        		// The check targets the row whose path is in values, not the caller's selection,
        		// which alone decides which rows the update touches.
        		idmMoVerifyMoAccess("path = " + DatabaseUtils.sqlEscapeString(path), null, tableName);

        		writeDB = dbHelper.getWritableDatabase();
	            affectedRows = writeDB.update(DatabaseUtils.sqlEscapeString(tableName), values, selection, selectionArgs);
        	}
            break;
        case DM_XNODE:
        	if(!values.containsKey("server_id"))
    			throw new IllegalArgumentException("ContentValues is not contain serverid");
        	
    		// The cast requires server_id to be stored as a String; the escaped value forms an
    		// equality test on the existing row.
    		idmMoVerifyxNodeAccess("server_id = " + DatabaseUtils.sqlEscapeString(String.valueOf((String) values.get("server_id"))), null);
    		
    		writeDB = dbHelper.getWritableDatabase();
    		
    		//update xnode
    		affectedRows = writeDB.update("xnode", values, selection, selectionArgs);
    		break;
		    
		    default:
		    	throw new IllegalArgumentException("Unknown URI " + uri);
		}
        // Notification is sent even when zero rows were affected.
        if (getContext() != null) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return affectedRows;
	}
	
	@Override
	public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
		int affectedRows = 0;
		// The writable database is opened before URI matching, so an unknown URI still opens it
		// before the exception.
		SQLiteDatabase writeDB = dbHelper.getWritableDatabase();
		
		switch (sUriMatcher.match(uri)) {
        case DM_MO:
        	String tableName = uri.getLastPathSegment();
        	if(tableName.length() > 0){
        		idmMoVerifyMoAccess(selection, selectionArgs, tableName);
	        	affectedRows = writeDB.delete(DatabaseUtils.sqlEscapeString(tableName), selection, selectionArgs);
        	}
            break;
        case DM_XNODE:
        	idmMoVerifyxNodeAccess(selection, selectionArgs);
    		
    		//delete xnode
	        affectedRows = writeDB.delete("xnode", selection, selectionArgs);
    		break;
		    
		    default:
		    	throw new IllegalArgumentException("Unknown URI " + uri);
		}
        if (getContext() != null) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return affectedRows;
	}

	@Override
	public String getType(Uri uri) {
		// No MIME type is reported for any URI.
		return null;
	}
	
	/**
	 * Fills missing acl, name and depth from the already normalized path; caller-supplied values
	 * are never overwritten.
	 */
	private void idmMoVerifyContentValues(ContentValues values, String path){
		if(!values.containsKey("acl")){
			values.put("acl", "Get=*&Add=*&Replace=*&Delete=*");
		}
		if(!values.containsKey("name")){
			// Splitting "./a/b" on "/" gives [".", "a", "b"], so name is "b"; the root "." yields
			// name ".".
			String[] arrPath = path.split("/");
			values.put("name", arrPath[arrPath.length - 1]);
		}
		if(!values.containsKey("depth")){
			String[] arrPath = path.split("/");
			// Depth equals the segment count, 3 for "./a/b" and 1 for ".".
			values.put("depth", arrPath.length);
		}
	}
	
	/**
	 * xcon and xport are the only projection columns allowed to be absent on insert.
	 */
	private void idmMoVerifyXnodeContentValues(ContentValues values){
		if(!values.containsKey("server_id"))
			throw new IllegalArgumentException("serverid is null");
		if(!values.containsKey("xdmacc"))
			throw new IllegalArgumentException("xdmacc is null");
		if(!values.containsKey("xaddr"))
			throw new IllegalArgumentException("xaddr is null");
		if(!values.containsKey("xclientaddr"))
			throw new IllegalArgumentException("xclientaddr is null");
		if(!values.containsKey("xserveraddr"))
			throw new IllegalArgumentException("xserveraddr is null");
	}
	
	private String idmMoVerifyPath(ContentValues values) {
		String path = (String)values.get("path");
		if(path == null){
			throw new IllegalArgumentException("path is null");
		}
		// Every path must be rooted at "."; an empty string also fails here before charAt could be
		// reached.
		if(path.startsWith(".") == false){
			throw new IllegalArgumentException("path does not start .(point)");
		}
		
		//./path/ -> ./path
		if(path.charAt(path.length() - 1) == '/') {
			path = path.substring(0, path.length() - 1);
			// The trimmed form is written back so the stored row and the derived name and depth
			// agree.
			values.put("path", path);
		}
		
		return path;
	}
	
	/**
	 * Confirms that at least one row of the table matches the selection; the acl column is fetched
	 * but not examined.
	 */
	private void idmMoVerifyMoAccess(String selection, String[] selectionArgs, String tableName){
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		// Rewrites a pattern test into an exact one: "path LIKE './a/%'" becomes "path = './a/'",
		// and every "%" in the selection is stripped, including ones inside literal values.
		if(selection != null && selection.contains("LIKE")){
			selection = selection.replaceAll("LIKE", "=").replaceAll("%", "");
		}
		
		// With a null selection the check only confirms that the table has any row.
		Cursor cursor = db.rawQuery("SELECT acl FROM " + DatabaseUtils.sqlEscapeString(tableName) + (selection == null ? "" : " WHERE " + selection), selectionArgs);
		try{
			// Throwing inside try still lets the finally block close the cursor.
			if(cursor.getCount() == 0){
				throw new IDMMoExceptionNotFound(selection);
			}
		}
		finally{
			if(cursor != null){
				cursor.close();
			}
		}
	}

	/**
	 * Same existence check as idmMoVerifyMoAccess, fixed to the xnode table and selecting
	 * server_id.
	 */
	private void idmMoVerifyxNodeAccess(String selection, String[] selectionArgs) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		
		if(selection != null && selection.contains("LIKE")){
			selection = selection.replaceAll("LIKE", "=").replaceAll("%", "");
		}
		Log.i(TAG, "verifyxNodeAccess selection : " + selection);
		
		Cursor cursor = db.rawQuery("SELECT server_id FROM xnode" + (selection == null ? "" : " WHERE " + selection), selectionArgs);
		try{
			if(cursor.getCount() == 0){
				throw new IDMMoExceptionNotFound(selection);
			}
		}
		finally{
			if(cursor != null){
				cursor.close();
			}
		}
	}
	
}
