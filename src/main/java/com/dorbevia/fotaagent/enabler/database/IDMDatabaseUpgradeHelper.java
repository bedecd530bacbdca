/*
 * Opens the database file "wssdmdatabase.db" through SQLiteOpenHelper at version 64. Its create,
 * upgrade and downgrade callbacks only write a log line, so the helper never builds or changes any
 * schema.
 */
package com.dorbevia.fotaagent.enabler.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorbevia.adapter.logmanager.IDMDebug;

public class IDMDatabaseUpgradeHelper extends SQLiteOpenHelper {

	/**
	 * SQLiteOpenHelper compares this value with the version stored in the file to decide whether
	 * to call onCreate, onUpgrade or onDowngrade.
	 */
	private static final int V2_DATABASE_VERSION = 64;
	private static final String V2_DATABASE_NAME = "wssdmdatabase.db";
	
	public IDMDatabaseUpgradeHelper(Context context) {
		super(context,V2_DATABASE_NAME, null,V2_DATABASE_VERSION);
		
	}
	
	/* Opens the legacy V2 database only; creation, upgrade and downgrade are left untouched. */
	@Override
	public void onCreate(SQLiteDatabase db) {
		IDMDebug.I("onCreate is not working");
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		IDMDebug.I("Do nothing");
	}
	
	/**
	 * Overriding this replaces SQLiteOpenHelper's default behaviour, which throws when the stored
	 * version is higher than 64.
	 */
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		IDMDebug.I("Do nothing");
	}

}
