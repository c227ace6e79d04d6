/*
 * Contract for mapping a model type to ContentValues, rebuilding it from a Cursor, and storing it.
 */
package db;

import android.content.ContentValues;
import android.database.Cursor;

public interface EntityMapper<T> {
    //提供将model对象转换成ContentValues的方法
    public ContentValues toContentValues(T entity);

    //store 存储实体
    public void store(T entity);

    //提供将Cursor转换成model对象的方法
    public T fromCursor(Cursor cursor);
}
