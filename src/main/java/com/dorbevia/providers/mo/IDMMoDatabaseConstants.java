/*
 * Holds the MO database's name, version and table definitions. IDMMoDatabaseHelper creates the
 * xnode table. IDMMoDatabaseManager creates each server's table on demand by appending
 * IDM_MO_COLUMNS to a CREATE TABLE statement.
 */
package com.dorbevia.providers.mo;

/**
 * The MO database: one table per DM server holding its tree's nodes by path, and the xnode table
 * naming, per server, where its account's nodes sit in that tree.
 */
public interface IDMMoDatabaseConstants {
    String IDM_MO_DATABASE_NAME = "idmsdk.db";
    int IDM_MO_DATABASE_VERSION = 1;

    String IDM_XNODE_TABLE = "xnode";

    /**
     * server_id is UNIQUE, so a server has at most one row, and an insert with CONFLICT_REPLACE
     * overwrites it; the x columns hold MO paths, not node values.
     */
    String IDM_XNODE_CREATE = "CREATE TABLE IF NOT EXISTS " + IDM_XNODE_TABLE + " (" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "server_id TEXT UNIQUE NOT NULL," +
            "xdmacc TEXT," +
            "xcon TEXT," +
            "xaddr TEXT," +
            "xport TEXT," +
            "xclientaddr TEXT," +
            "xserveraddr TEXT," +
            "xfumo TEXT" +
            ");";

    // the MO table's name is the server id, quoted where it is used
    String IDM_MO_COLUMNS = " (" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "path TEXT UNIQUE NOT NULL," +
            "name TEXT," +
            "acl TEXT," +
            "format TEXT," +
            "type TEXT," +
            "depth INTEGER," +
            "value TEXT," +
            "largeobjsize INTEGER" +
            ");";
}
