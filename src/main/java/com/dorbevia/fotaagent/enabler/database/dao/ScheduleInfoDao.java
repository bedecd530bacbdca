/*
 * Stores queued IDMSchedulerInfo requests as marshalled parcels in a BLOB column keyed by an
 * autoincrement index. Writing marshals the request and lets SQLite assign the index unless one is
 * already set. Reading unmarshals the blob, rebuilds the object through its CREATOR and then sets
 * the index from the row. getFirstEntity takes the lowest index, so requests come out in the order
 * they were queued.
 */
package com.dorbevia.fotaagent.enabler.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;

import com.dorbevia.fotaagent.scheduler.IDMSchedulerInfo;

/**
 * DAO for the scheduleinfo table: the queued init requests, by their index. The whole request is
 * kept as its parcel, since a push intent carries byte extras.
 */
public class ScheduleInfoDao extends Dao<IDMSchedulerInfo> {
    public static final String DB_SCHEDULE_INFO = "scheduleinfo";
    private static final String INDEX = "idx";
    private static final String DATA = "data";

    /**
     * AUTOINCREMENT never reuses an index, so a later request always gets a larger one than any
     * earlier request, even after rows are deleted.
     */
    public static final String DB_SCHEDULE_INFO_CREATE =
            "CREATE TABLE IF NOT EXISTS " + DB_SCHEDULE_INFO + " (" +
                    INDEX + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                    DATA + " BLOB" +
                    ");";

    @Override
    IDMSchedulerInfo createEntityFrom(Cursor cursor) {
        byte[] data = cursor.getBlob(cursor.getColumnIndexOrThrow(DATA));
        Parcel parcel = Parcel.obtain();
        try {
            // unmarshall leaves the read position at the end, so it must be reset to 0 or
            // createFromParcel would read nothing. The finally block recycles the parcel even when
            // creation throws.
            parcel.unmarshall(data, 0, data.length);
            parcel.setDataPosition(0);
            IDMSchedulerInfo info = IDMSchedulerInfo.CREATOR.createFromParcel(parcel);
            info.idmSetIndex(cursor.getLong(cursor.getColumnIndexOrThrow(INDEX)));
            return info;
        } finally {
            parcel.recycle();
        }
    }

    @Override
    ContentValues createContValuesFrom(IDMSchedulerInfo info) {
        ContentValues values = new ContentValues();
        // An index of 0 or less means the request is not stored yet, so the column is omitted and
        // SQLite assigns one on insert. A positive index is kept, so replaceEntity overwrites that
        // same row.
        if (info.idmGetIndex() > 0) {
            values.put(INDEX, info.idmGetIndex());
        }
        Parcel parcel = Parcel.obtain();
        try {
            info.writeToParcel(parcel, 0);
            // The stored bytes can only be read back by an IDMSchedulerInfo whose CREATOR reads
            // fields in the same order that writeToParcel wrote them.
            values.put(DATA, parcel.marshall());
        } finally {
            parcel.recycle();
        }
        return values;
    }

    public IDMSchedulerInfo getFirstEntity() {
        try (Cursor cursor = getDatabase().query(DB_SCHEDULE_INFO, null, null, null, null, null, INDEX + " ASC", "1")) {
            if (cursor.moveToFirst()) {
                return createEntityFrom(cursor);
            }
        }
        return null;
    }

    @Override
    String getTableName() {
        return DB_SCHEDULE_INFO;
    }

    @Override
    String getColumnNameForId() {
        return INDEX;
    }
}
