/*
 * Exercises the management-object content provider through a ContentResolver, using one MO table
 * per server and the shared xnode table. An MO table is addressed by appending a server id to
 * IDM_MO_CONTENT_URI, and each MO test creates its table through IDMMoDatabaseManager before the
 * first insert. The tests then insert, query, update and delete rows and check the columns the
 * provider derives. A lookup that matches nothing surfaces as IDMMoExceptionNotFound thrown from
 * query or delete, not as an empty result. An xnode missing its address columns is refused with
 * IllegalArgumentException.
 */
package com.dorbevia.providers.mo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import com.dorbevia.providers.mo.exception.IDMMoExceptionNotFound;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EnablerMoProviderTest {
    /**
     * The last path segment names the server, so this URI selects the "srv1" table; the other
     * tests use their own ids so their rows never share a table.
     */
    private static final Uri MO = Uri.withAppendedPath(IDMMoInterface.IDM_MO_CONTENT_URI, "srv1");

    @Test
    public void moNodesAreAddedReadChangedAndRemoved() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // The table has to exist before the provider is asked to insert into it, so it is created
        // directly through the database manager.
        IDMMoDatabaseManager.getInstance(RuntimeEnvironment.getApplication()).idmMoDatabaseCreateTable("srv1");
        ContentValues values = new ContentValues();
        // The path is given with a trailing slash so that the query below, which has none, shows
        // the stored path dropped it.
        values.put("path", "./DMAcc/x/Name/");
        values.put("value", "first");
        assertNotNull(resolver.insert(MO, values));

        // the trailing "/" goes, the name and depth come from the path, the acl is open
        try (Cursor c = resolver.query(MO, null, "path = './DMAcc/x/Name'", null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("Name", c.getString(c.getColumnIndexOrThrow("name")));
            // Depth 4 matches the four segments ".", "DMAcc", "x" and "Name" of the stored path.
            assertEquals(4, c.getInt(c.getColumnIndexOrThrow("depth")));
            assertEquals("Get=*&Add=*&Replace=*&Delete=*", c.getString(c.getColumnIndexOrThrow("acl")));
        }
        values = new ContentValues();
        values.put("path", "./DMAcc/x/Name");
        values.put("value", "second");
        // The update passes a bound argument while the query above inlines the literal, so both
        // selection forms reach the provider; the result is the changed-row count.
        assertEquals(1, resolver.update(MO, values, "path = ?", new String[]{"./DMAcc/x/Name"}));
        // A LIKE pattern with no wildcards matches the same single row, and projecting only
        // "value" makes it column 0.
        try (Cursor c = resolver.query(MO, new String[]{"value"}, "path LIKE './DMAcc/x/Name'", null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("second", c.getString(0));
        }
        assertEquals(1, resolver.delete(MO, "path = './DMAcc/x/Name'", null));
        try {
            // The query throws instead of returning a cursor, so nothing is left open here.
            resolver.query(MO, null, "path = './DMAcc/x/Name'", null, null);
            fail("a missing node must not be found");
        } catch (IDMMoExceptionNotFound expected) {
            // the node is gone
        }
    }

    @Test
    public void xnodeNeedsItsAddressesAndIsFoundByServer() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put("server_id", "srv2");
        values.put("xdmacc", "./DMAcc/x");
        try {
            // These values hold only server_id and xdmacc, so the provider rejects them before any
            // row is written.
            resolver.insert(IDMMoInterface.IDM_XNODE_CONTENT_URI, values);
            fail("an xnode without its addresses is refused");
        } catch (IllegalArgumentException expected) {
            // xaddr is missing
        }
        // The same ContentValues object is reused, so server_id and xdmacc stay and only the three
        // address columns are added.
        values.put("xaddr", "./DMAcc/x/AppAddr/A");
        values.put("xclientaddr", "./DMAcc/x/AppAuth/C");
        values.put("xserveraddr", "./DMAcc/x/AppAuth/S");
        assertNotNull(resolver.insert(IDMMoInterface.IDM_XNODE_CONTENT_URI, values));
        try (Cursor c = resolver.query(IDMMoInterface.IDM_XNODE_CONTENT_URI, new String[]{"xaddr"}, "server_id = 'srv2'", null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("./DMAcc/x/AppAddr/A", c.getString(0));
        }
        try {
            // Deleting by a server_id no row has throws rather than returning 0.
            resolver.delete(IDMMoInterface.IDM_XNODE_CONTENT_URI, "server_id = 'none'", null);
            fail("a missing server must not be found");
        } catch (IDMMoExceptionNotFound expected) {
            // no such server
        }
    }

    @Test
    public void noSelectionActsOnTheWholeTableAndBoundOnesOnTheirRows() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri mo = Uri.withAppendedPath(IDMMoInterface.IDM_MO_CONTENT_URI, "srv3");
        // A fresh "srv3" table means the counts below hold exactly the two rows inserted here.
        IDMMoDatabaseManager.getInstance(RuntimeEnvironment.getApplication()).idmMoDatabaseCreateTable("srv3");
        for (String path : new String[]{"./DMAcc/y/Name", "./DMAcc/y/AppID"}) {
            ContentValues values = new ContentValues();
            values.put("path", path);
            resolver.insert(mo, values);
        }
        // A null selection returns every row of the table.
        try (Cursor c = resolver.query(mo, null, null, null, null)) {
            assertEquals(2, c.getCount());
        }
        try (Cursor c = resolver.query(mo, null, "path = ?", new String[]{"./DMAcc/y/AppID"}, null)) {
            assertEquals(1, c.getCount());
        }
        // A null selection on delete removes all rows and returns their count.
        assertEquals(2, resolver.delete(mo, null, null));

        ContentValues values = new ContentValues();
        values.put("server_id", "srv3");
        values.put("xdmacc", "./DMAcc/y");
        values.put("xaddr", "./DMAcc/y/AppAddr/A");
        values.put("xclientaddr", "./DMAcc/y/AppAuth/C");
        values.put("xserveraddr", "./DMAcc/y/AppAuth/S");
        resolver.insert(IDMMoInterface.IDM_XNODE_CONTENT_URI, values);
        int xnodes;
        // The xnode count is read rather than fixed, and the null-selection delete must then
        // remove exactly that many rows.
        try (Cursor c = resolver.query(IDMMoInterface.IDM_XNODE_CONTENT_URI, null, null, null, null)) {
            xnodes = c.getCount();
            assertTrue(xnodes > 0);
        }
        assertEquals(xnodes, resolver.delete(IDMMoInterface.IDM_XNODE_CONTENT_URI, null, null));
    }
}
