/*
 * Reads and writes the polling table through the provider's two authorities and checks that every
 * other path is refused. status queries only the "status" column and returns the first row's
 * value, failing when the cursor is empty.
 */
package com.samsung.android.app.fotaclient.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RegFotaContentProviderTest {
    private static final Uri POLLING = Uri.parse("content://com.samsung.android.app.fotaagent.contentprovider/polling");
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    private int status(Uri uri) {
        try (Cursor c = resolver.query(uri, new String[] {"status"}, null, null, null)) {
            assertTrue(c.moveToFirst());
            return c.getInt(0);
        }
    }

    @Test
    public void pollingRowsAreWrittenAndReadUnderBothAuthorities() {
        ContentValues v = new ContentValues();
        v.put("status", 1);
        Uri row = resolver.insert(POLLING, v);
        // The new row's URI is the polling URI with the row id appended as its last segment.
        assertEquals(POLLING + "/" + row.getLastPathSegment(), row.toString());

        v.put("status", 2);
        // A null selection updates every row; a count of 1 shows the table holds only the row just
        // inserted.
        assertEquals(1, resolver.update(POLLING, v, null, null));
        assertEquals(2, status(POLLING));
        // the DM client's provider serves the same table
        assertEquals(2, status(Uri.parse("content://com.wssyncmldm.ContentProvider/polling")));
        assertEquals(1, resolver.delete(POLLING, "status = ?", new String[] {"2"}));
    }

    @Test
    public void onlyThePollingPathMatches() {
        // A row path, another table name and the bare authority are all refused.
        for (String path : new String[] {"polling/1", "dmcycle", ""}) {
            try {
                resolver.query(Uri.parse("content://com.samsung.android.app.fotaagent.contentprovider/" + path),
                        null, null, null, null);
                // fail throws an AssertionError, which is not a RuntimeException, so it escapes
                // the catch below.
                fail(path);
            } catch (RuntimeException e) {
                assertTrue(e.getMessage().startsWith("Not implemented yet"));
            }
        }
    }
}
