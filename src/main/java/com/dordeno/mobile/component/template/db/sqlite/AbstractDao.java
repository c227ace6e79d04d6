/*
 * Shared SQLite access for one table. Subclasses supply the table name and the EntityMapper
 * conversions, and this class runs inserts, deletes and full-table reads against a writable
 * database taken from XytDbHelper. Batch methods wrap their per-entity calls in one transaction
 * and swallow any failure, so a failed batch is rolled back without an error reaching the caller.
 */
package com.dordeno.mobile.component.template.db.sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import db.EntityMapper;

/**
 * Abstract DAO for an entity. Subclasses have to implement EntityMapper.
 */
public abstract class AbstractDao<T> implements EntityMapper<T> {

    /**
     * Holds a column's position in a full-row cursor and its SQL name.
     */
    public static class Column {
        public final int index;
        public final String name;

        public Column(int index, Class<?> type, boolean key, String name) {
            this.index = index;
            this.name = name;
        }
    }

    public SQLiteDatabase db;

    /**
     * XytDbHelper.getInstance returns null until XytDbHelper.init has received a Context, so a DAO
     * built before that cannot reach the database.
     */
    public AbstractDao() {
        db = XytDbHelper.getInstance().getWritableDatabase();
    }

    /**
     * 获取表名
     */
    public abstract String getTableName();

    /**
     * Deletes the given entities in one transaction
     */
    public void deleteAll(List<T> list) {
        try {
            beginTransaction();
            // Each entity goes to the subclass's store, which in XytDao deletes the row with the
            // entity's id.
            for (T entity : list) {
                store(entity);
            }
            setTransactionSuccessful();
        } catch (Throwable ignore) {
        }
        // Runs even after an exception; without the success mark, SQLite rolls back every change
        // made since beginTransaction.
        endTransaction();
    }

    /**
     * Inserts the given entity, replacing an existing row with the same key.
     *
     * @param entity entity to be persisted
     */
    public long insert(T entity) {
        // replace removes any row that conflicts on a unique key before inserting, and returns the
        // new row id, or -1 on failure.
        return db.replace(getTableName(), null, toContentValues(entity));
    }

    public void replaceAll(List<T> list) {
        try {
            beginTransaction();
            for (T entity : list) {
                insert(entity);
            }
            setTransactionSuccessful();
        } catch (Throwable ignore) {
        }
        endTransaction();
    }

    public void beginTransaction() {
        db.beginTransaction();
    }

    public void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    public void endTransaction() {
        db.endTransaction();
    }

    public List<T> queryAll() {
        // A null projection selects every column in table order, which the fixed indexes used by
        // fromCursor depend on.
        final Cursor cursor = db.query(getTableName(), null, null, null, null, null, null);
        return cursorToList(cursor);
    }

    public void deleteByColumn(String name, String value) {
        String where = name + "=?";
        String[] whereArgs = {value};
        db.delete(getTableName(), where, whereArgs);
    }

    public List<T> cursorToList(Cursor cursor) {
        final List<T> entities = new ArrayList<T>();
        while (cursor.moveToNext()) {
            entities.add(fromCursor(cursor));
        }
        // The cursor is closed here, so callers must not use it after this returns.
        cursor.close();
        return entities;
    }
}
