/*
 * Serves as the common base for the enabler's table DAOs. Subclasses supply the table name, the id
 * column and the two mappings between entity and ContentValues, and this class builds every query
 * from them. Each call fetches the writable database again from the IDMDatabaseHelper singleton,
 * so a DAO keeps no connection state. Single-column reads come in nullable forms and in forms that
 * fold a missing row into a default, and single-column writes log when no row matched.
 */
package com.dorbevia.fotaagent.enabler.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorbevia.adapter.logmanager.IDMDebug;
import com.dorbevia.fotaagent.IDMApplication;
import com.dorbevia.fotaagent.enabler.database.IDMDatabaseHelper;

/**
 * One table of idm.db whose rows are found by one id column. Ids are session ids (text) or
 * schedule indexes (numbers); both are bound as text, which SQLite compares by the column's type.
 * A missing row or a null column reads as null, 0 or false.
 */
public abstract class Dao<T> {

    abstract T createEntityFrom(Cursor cursor);

    abstract ContentValues createContValuesFrom(T entity);

    abstract String getTableName();

    abstract String getColumnNameForId();

    /**
     * Looked up on every call and never kept in a field.
     */
    SQLiteDatabase getDatabase() {
        return IDMDatabaseHelper.getInstance(IDMApplication.idmGetContext()).getWritableDatabase();
    }

    /**
     * Every id-based statement shares this one placeholder clause, such as "sessionid=?", and the
     * id is always passed as a bound argument rather than spliced into the SQL text.
     */
    private String whereId() {
        return getColumnNameForId() + "=?";
    }

    /**
     * Returns the new rowid, or -1 when SQLite rejects the row, for example on a duplicate unique
     * session id; SQLiteDatabase.insert does not throw on that failure.
     */
    public long insertEntity(T entity) {
        return getDatabase().insert(getTableName(), null, createContValuesFrom(entity));
    }

    /**
     * REPLACE deletes any row that clashes on a unique key and inserts only the mapped values.
     * Columns the subclass mapping leaves out therefore become null or their default in the new
     * row.
     */
    public long replaceEntity(T entity) {
        return getDatabase().replace(getTableName(), null, createContValuesFrom(entity));
    }

    /**
     * The id is taken from the mapped values themselves, so the subclass mapping must put the id
     * column. The result is the number of rows changed, which is 0 when no row has that id.
     */
    public int updateEntity(T entity) {
        ContentValues values = createContValuesFrom(entity);
        String id = values.getAsString(getColumnNameForId());
        return getDatabase().update(getTableName(), values, whereId(), new String[]{id});
    }

    /**
     * String.valueOf turns a null id into the text "null", so a null id matches no row unless a
     * row stores exactly that text.
     */
    public T getEntity(Object id) {
        try (Cursor cursor = getDatabase().query(getTableName(), null, whereId(), new String[]{String.valueOf(id)}, null, null, null)) {
            if (cursor.moveToFirst()) {
                return createEntityFrom(cursor);
            }
        }
        return null;
    }

    /**
     * Returns how many rows were removed, which is 0 when no row has the id.
     */
    public int deleteEntity(Object id) {
        return getDatabase().delete(getTableName(), whereId(), new String[]{String.valueOf(id)});
    }

    /**
     * A null where clause removes every row of the table; the return value is the count removed.
     */
    public int deleteAll() {
        return getDatabase().delete(getTableName(), null, null);
    }

    /**
     * Null is rejected first because String.valueOf would otherwise turn it into the text "null".
     * Only the id column is selected, and the answer is whether any row came back.
     */
    public boolean exists(Object id) {
        if (id == null) {
            return false;
        }
        try (Cursor cursor = query(id, getColumnNameForId())) {
            return cursor.moveToFirst();
        }
    }

    /**
     * Projects just the requested column, so the getters below read it at index 0. Each caller
     * closes the returned cursor.
     */
    private Cursor query(Object id, String column) {
        return getDatabase().query(getTableName(), new String[]{column}, whereId(), new String[]{String.valueOf(id)}, null, null, null);
    }

    /**
     * Returns null both when no row has the id and when the column is null; the two cases are not
     * told apart.
     */
    public String getStringNullable(Object id, String column) {
        try (Cursor cursor = query(id, column)) {
            if (cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getString(0);
            }
        }
        return null;
    }

    /**
     * Boxing into Integer lets a null column stay null instead of reading as 0, as getInt would
     * give.
     */
    public Integer getIntNullable(Object id, String column) {
        try (Cursor cursor = query(id, column)) {
            if (cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getInt(0);
            }
        }
        return null;
    }

    public Long getLongNullable(Object id, String column) {
        try (Cursor cursor = query(id, column)) {
            if (cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getLong(0);
            }
        }
        return null;
    }

    /**
     * For example, a missing row gives "" here but null from getStringNullable.
     */
    public String getString(Object id, String column) {
        String value = getStringNullable(id, column);
        return value == null ? "" : value;
    }

    public int getInt(Object id, String column) {
        Integer value = getIntNullable(id, column);
        return value == null ? 0 : value;
    }

    public long getLong(Object id, String column) {
        Long value = getLongNullable(id, column);
        return value == null ? 0L : value;
    }

    /**
     * Any nonzero stored value counts as true, which matches the boolean update overload that
     * stores 1 or 0.
     */
    public boolean getBoolean(Object id, String column) {
        return getInt(id, column) != 0;
    }

    public int update(Object id, String column, String value) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        return update(id, values);
    }

    public int update(Object id, String column, int value) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        return update(id, values);
    }

    public int update(Object id, String column, long value) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        return update(id, values);
    }

    public int update(Object id, String column, boolean value) {
        ContentValues values = new ContentValues();
        values.put(column, value ? 1 : 0);
        return update(id, values);
    }

    /**
     * All four typed update overloads end here, and only the one named column changes. A result of
     * 0 means no row had the id; it is logged and returned, never turned into an insert or an
     * exception.
     */
    private int update(Object id, ContentValues values) {
        int rows = getDatabase().update(getTableName(), values, whereId(), new String[]{String.valueOf(id)});
        if (rows == 0) {
            IDMDebug.W("no row in " + getTableName() + " for " + id + " to update " + values.keySet());
        }
        return rows;
    }
}
