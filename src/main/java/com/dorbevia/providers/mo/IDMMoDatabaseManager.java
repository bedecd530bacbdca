/*
 * Reads and writes the nodes of each server's MO tree, one SQLite table per server keyed by node
 * path. Account nodes are reached in two steps. First, DBAdapter reads the server's xnode row,
 * which names the base paths of the account, address, port and auth nodes. Then the get and set
 * methods append a leaf to that base and go through idmMoGetValue or idmMoSetValue.
 * idmMoInsertDefaultDMAccNode must run first for a server, since it writes the account nodes and
 * the xnode row; until then the account getters return null and the setters do nothing.
 */
package com.dorbevia.providers.mo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.dorbevia.adapter.logmanager.IDMDebug;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The enabler's access to the MO tree: each server's account (./DMAcc) read and written by what
 * its xnode row says about where the nodes are.
 */
public class IDMMoDatabaseManager implements IDMMoDatabaseConstants {
    /**
     * These pick the server's or the client's AppAuth node; any other value selects the client's.
     */
    public static final int IDM_MO_AUTH_SERVER = 1;
    public static final int IDM_MO_AUTH_CLIENT = 2;
    /**
     * Account paths are matched and built under this fixed root, the same root IDMBootstrapAdapter
     * rewrites bootstrap accounts to.
     */
    private static final String ACC_TEMPLATE = "./DMAcc/x";
    private static final String DEFAULT_FUMO = "./FUMO";

    private static IDMMoDatabaseManager instance;
    private final IDMMoDatabaseHelper helper;
    /**
     * Inner class, so its queries run on this manager's database.
     */
    private final DBAdapter dbAdapter = new DBAdapter();

    public static synchronized IDMMoDatabaseManager getInstance(Context context) {
        // A new manager is made whenever IDMMoDatabaseHelper hands back a different helper, such
        // as for a new application context.
        if (instance == null || instance.helper != IDMMoDatabaseHelper.getInstance(context)) {
            instance = new IDMMoDatabaseManager(context);
        }
        return instance;
    }

    private IDMMoDatabaseManager(Context context) {
        helper = IDMMoDatabaseHelper.getInstance(context);
    }

    private SQLiteDatabase db() {
        // SQLiteOpenHelper opens the file on first use, running onCreate for a new one, and
        // returns the same open handle afterwards.
        return helper.getWritableDatabase();
    }

    public void idmMoDatabaseOpen() {
        db();
    }

    public void idmMoDatabaseClose() {
        IDMDebug.I("mo database stays open");
    }

    /**
     * Returns false for a null or empty name or when SQLite rejects the statement; an existing
     * table is left as it is.
     */
    public boolean idmMoDatabaseCreateTable(String tableName) {
        if (tableName == null || tableName.isEmpty()) {
            return false;
        }
        try {
            // sqlEscapeString wraps the id in single quotes and doubles any quote inside it;
            // SQLite takes that literal as the table name.
            db().execSQL("CREATE TABLE IF NOT EXISTS " + DatabaseUtils.sqlEscapeString(tableName) + IDM_MO_COLUMNS);
            return true;
        } catch (SQLiteException e) {
            IDMDebug.printStackTrace(e);
            return false;
        }
    }

    public void idmMoInsertDefaultDMAccNode(String serverId, HashMap<String, String> accNodes) {
        // Example: with "./DMAcc/x/AppAddr/1/Port/1/PortNbr" present, appAddr and port are both
        // "1"; with no AppAddr nodes, the names "AppAddrX" and "PortX" are used.
        String appAddr = findName(accNodes, "/AppAddr/([^/]+)/", "AppAddrX");
        String port = findName(accNodes, "/AppAddr/[^/]+/Port/([^/]+)/", "PortX");
        String client = "Client";
        String server = "Server";
        Pattern auth = Pattern.compile(Pattern.quote(ACC_TEMPLATE) + "/AppAuth/([^/]+)/");
        // An AppAuth name becomes the server's when its AAuthLevel is SRVCRED or the name contains
        // "server", and the client's on CLCRED or "client". With several matches, the last one
        // iterated wins; with none, "Server" and "Client" stay.
        for (String path : accNodes.keySet()) {
            Matcher m = auth.matcher(path);
            if (m.find()) {
                String name = m.group(1);
                String level = accNodes.get(ACC_TEMPLATE + "/AppAuth/" + name + "/AAuthLevel");
                if ("SRVCRED".equalsIgnoreCase(level) || name.toLowerCase().contains("server")) {
                    server = name;
                } else if ("CLCRED".equalsIgnoreCase(level) || name.toLowerCase().contains("client")) {
                    client = name;
                }
            }
        }
        // Every node is written, even under a name that was not picked, and the xnode row is
        // written after all of them.
        for (Map.Entry<String, String> node : accNodes.entrySet()) {
            idmMoSetValue(serverId, node.getKey(), node.getValue());
        }
        ContentValues xnode = new ContentValues();
        xnode.put("server_id", serverId);
        xnode.put("xdmacc", ACC_TEMPLATE);
        xnode.put("xaddr", ACC_TEMPLATE + "/AppAddr/" + appAddr);
        xnode.put("xport", ACC_TEMPLATE + "/AppAddr/" + appAddr + "/Port/" + port);
        xnode.put("xclientaddr", ACC_TEMPLATE + "/AppAuth/" + client);
        xnode.put("xserveraddr", ACC_TEMPLATE + "/AppAuth/" + server);
        xnode.put("xcon", ACC_TEMPLATE + "/ToConRef/Connectivity Reference Name");
        xnode.put("xfumo", DEFAULT_FUMO);
        // CONFLICT_REPLACE on the unique server_id replaces any earlier row for the same server.
        db().insertWithOnConflict(IDM_XNODE_TABLE, null, xnode, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Returns the first capture among the paths, in the map's iteration order, or fallback when no
     * path matches; because the regex follows the quoted root, only paths under ./DMAcc/x match.
     */
    private static String findName(Map<String, String> nodes, String regex, String fallback) {
        Pattern pattern = Pattern.compile(Pattern.quote(ACC_TEMPLATE) + regex);
        for (String path : nodes.keySet()) {
            Matcher m = pattern.matcher(path);
            if (m.find()) {
                return m.group(1);
            }
        }
        return fallback;
    }

    /**
     * leaf is appended to the AppAuth path exactly as given, so it must carry its own leading "/";
     * returns null when the server has no xnode row or the node is missing.
     */
    public String idmMoGetAccAuthInfo(int authType, String leaf, String serverId) {
        XnodeInfo xnode = dbAdapter.idmMoGetXnodeInfo(serverId);
        if (xnode == null) {
            return null;
        }
        return idmMoGetValue(serverId, (authType == IDM_MO_AUTH_SERVER ? xnode.serverAddr : xnode.clientAddr) + leaf);
    }

    public void idmMoSetAccAuthInfo(int authType, String leaf, String serverId, String value) {
        XnodeInfo xnode = dbAdapter.idmMoGetXnodeInfo(serverId);
        if (xnode == null) {
            IDMDebug.W("no account for " + serverId);
            return;
        }
        idmMoSetValue(serverId, (authType == IDM_MO_AUTH_SERVER ? xnode.serverAddr : xnode.clientAddr) + leaf, value);
    }

    public String idmMoGetAccServerUriInfo(String serverId) {
        XnodeInfo xnode = dbAdapter.idmMoGetXnodeInfo(serverId);
        // The server URI is the Addr leaf under the AppAddr node, which is
        // "./DMAcc/x/AppAddr/1/Addr" after a bootstrap.
        return xnode == null ? null : idmMoGetValue(serverId, xnode.addr + "/Addr");
    }

    public void idmMoSetAccServerUriInfo(String uri, String serverId) {
        XnodeInfo xnode = dbAdapter.idmMoGetXnodeInfo(serverId);
        if (xnode != null) {
            idmMoSetValue(serverId, xnode.addr + "/Addr", uri);
        }
    }

    public void idmMoSetAppAddrPortInfo(String port, String serverId) {
        XnodeInfo xnode = dbAdapter.idmMoGetXnodeInfo(serverId);
        if (xnode != null) {
            // The port number goes into PortNbr under the port node; with no xnode row, nothing is
            // written.
            idmMoSetValue(serverId, xnode.port + "/PortNbr", port);
        }
    }

    public String idmMoGetAccProfileName(String serverId) {
        XnodeInfo xnode = dbAdapter.idmMoGetXnodeInfo(serverId);
        return xnode == null ? null : idmMoGetValue(serverId, xnode.dmAcc + "/Name");
    }

    public void idmMoSetAccProfileName(String name, String serverId) {
        XnodeInfo xnode = dbAdapter.idmMoGetXnodeInfo(serverId);
        if (xnode != null) {
            idmMoSetValue(serverId, xnode.dmAcc + "/Name", name);
        }
    }

    public DBAdapter idmMoGetDBAdapter() {
        return dbAdapter;
    }

    /**
     * Returns null when the node is missing, when its value is NULL, or when the server has no
     * table yet (the query then throws SQLiteException); callers cannot tell these cases apart.
     */
    public String idmMoGetValue(String serverId, String path) {
        try (Cursor cursor = db().rawQuery("SELECT value FROM " + DatabaseUtils.sqlEscapeString(serverId) + " WHERE path = ?",
                new String[]{path})) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } catch (SQLiteException e) {
            IDMDebug.W("no tree for " + serverId);
            return null;
        }
    }

    public void idmMoSetValue(String serverId, String path, String value) {
        // Creating the table first lets a write to a server with no tree yet succeed.
        idmMoDatabaseCreateTable(serverId);
        String[] segments = path.split("/");
        ContentValues values = new ContentValues();
        values.put("value", value);
        String table = DatabaseUtils.sqlEscapeString(serverId);
        // An existing node has only its value replaced; name, depth, ACL and format are set once,
        // when the row is first inserted.
        if (db().update(table, values, "path = ?", new String[]{path}) == 0) {
            values.put("path", path);
            // Example: "./FUMO/State" splits into ".", "FUMO" and "State", giving name "State" and
            // depth 3.
            values.put("name", segments[segments.length - 1]);
            values.put("depth", segments.length);
            values.put("acl", "Get=*&Add=*&Replace=*&Delete=*");
            values.put("format", "chr");
            db().insert(table, null, values);
        }
    }

    public class DBAdapter {
        /**
         * Returns null when the server has no xnode row; otherwise every base path is filled from
         * its column.
         */
        public XnodeInfo idmMoGetXnodeInfo(String serverId) {
            try (Cursor cursor = db().query(IDM_XNODE_TABLE, null, "server_id = ?", new String[]{serverId}, null, null, null)) {
                if (!cursor.moveToFirst()) {
                    return null;
                }
                XnodeInfo info = new XnodeInfo();
                info.dmAcc = cursor.getString(cursor.getColumnIndexOrThrow("xdmacc"));
                info.addr = cursor.getString(cursor.getColumnIndexOrThrow("xaddr"));
                info.port = cursor.getString(cursor.getColumnIndexOrThrow("xport"));
                info.clientAddr = cursor.getString(cursor.getColumnIndexOrThrow("xclientaddr"));
                info.serverAddr = cursor.getString(cursor.getColumnIndexOrThrow("xserveraddr"));
                info.fumo = cursor.getString(cursor.getColumnIndexOrThrow("xfumo"));
                return info;
            }
        }
    }

    public static class XnodeInfo {
        private String dmAcc;
        private String addr;
        private String port;
        private String clientAddr;
        private String serverAddr;
        private String fumo;

        public String idmMoGetxFumo() {
            // A row with no xfumo value falls back to DEFAULT_FUMO.
            return fumo == null ? DEFAULT_FUMO : fumo;
        }
    }
}
