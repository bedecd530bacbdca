/*
 * Queries XDMDbContentProvider through the ContentResolver for its dmcycle and polling paths, as
 * another app would. The provider reads XDB and DownloadProgressStore, so tests seed those and
 * tearDown clears them along with DmSqlStatus. read() returns one int column of the first row and
 * fails the test when there is no row.
 */
package com.samsung.android.app.syncmldm.db.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.samsung.android.app.syncmldm.db.file.XDB;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.DownloadProgressStore;

/** XDMDbContentProvider as the manifest publishes it. */
@RunWith(RobolectricTestRunner.class)
public class DmCoreProviderTest {
    private static final String BASE = "content://com.wssyncmldm.ContentProvider/";
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @After
    public void tearDown() {
        XDB.resetDatabase();
        DmSqlStatus.reset();
        DownloadProgressStore.clear();
    }

    private int read(String path, String column) {
        // try-with-resources closes the cursor even when an assertion fails.
        try (Cursor c = resolver.query(Uri.parse(BASE + path), null, null, null, null)) {
            assertTrue(c.moveToFirst());
            return c.getInt(c.getColumnIndexOrThrow(column));
        }
    }

    @Test
    public void dmcycleRecordsTheDownloadStateThatPollingThenServesAndUpdates() {
        XDB.setFumoStatus(50);
        DownloadProgressStore.info(7);
        // Progress state 7 is served as dmcycle, and fumo status 50 as the polling row's status.
        assertEquals(7, read("dmcycle", "dmcycle"));
        assertEquals(50, read("polling", "status"));

        ContentValues values = new ContentValues();
        values.put("dmcycle", 3);
        // The update targets row _id 1 and reports one changed row; the new dmcycle 3 is then
        // served by the polling path.
        assertEquals(1, resolver.update(Uri.parse(BASE + "polling"), values, "_id=?", new String[] {"1"}));
        assertEquals(3, read("polling", "dmcycle"));
    }

    @Test
    public void anUnknownPathGivesNothing() {
        // An unmatched path gives a null cursor from query and -1 from update instead of an
        // exception.
        assertNull(resolver.query(Uri.parse(BASE + "other"), null, null, null, null));
        assertEquals(-1, resolver.update(Uri.parse(BASE + "other"), new ContentValues(), null, null));
    }
}
