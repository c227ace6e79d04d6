/*
 * Maps XytInfo to the xyt_info_v2 table. A static column list fixes each column's name and cursor
 * index, createTable builds the table from those names, and toContentValues and fromCursor convert
 * in each direction. Writes go through insert, which is a replace in AbstractDao and records the
 * assigned id on the entity; deletes go through store, keyed by that id. Reads depend on this
 * column order matching the table's physical order, because fromCursor reads full-row queries by
 * index.
 */
package com.dordeno.mobile.component.template.db.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dordeno.mobile.component.template.model.XytInfo;

public class XytDao extends AbstractDao<XytInfo> {

    /**
     * Each index must equal the column's position in the CREATE TABLE statement below.
     * templateDefault is last at 19, which also matches databases that gained it by an appending
     * ALTER TABLE.
     */
    public static final Column idColumn = new Column(0, Long.class, true, "id");
    public static final Column xytZipIdColumn = new Column(1, String.class, false, "xytZipId");
    public static final Column ttidLongColumn = new Column(2, long.class, false, "ttidLong");
    public static final Column ttidHexStrColumn = new Column(3, String.class, false, "ttidHexStr");
    public static final Column templateTypeColumn = new Column(4, int.class, false, "templateType");
    public static final Column filePathColumn = new Column(5, String.class, false, "filePath");
    public static final Column fileNameColumn = new Column(6, String.class, false, "fileName");
    public static final Column extraInfoColumn = new Column(7, String.class, false, "extraInfo");
    public static final Column titleColumn = new Column(8, String.class, false, "title");
    public static final Column fromTypeColumn = new Column(9, int.class, false, "fromType");
    public static final Column catagoryIdColumn = new Column(10, int.class, false, "catagoryID");
    public static final Column versionColumn = new Column(11, int.class, false, "version");
    public static final Column layoutFlagColumn = new Column(12, int.class, false, "layoutFlag");
    public static final Column streamWidthColumn = new Column(13, int.class, false, "streamWidth");
    public static final Column streamHeightColumn = new Column(14, int.class, false, "streamHeight");
    public static final Column createTimeColumn = new Column(15, long.class, false, "createTime");
    public static final Column subPasterIdColumn = new Column(16, String.class, false, "subPasterId");
    public static final Column needDownloadColumn = new Column(17, boolean.class, false, "needDownload");
    public static final Column configureCountColumn = new Column(18, int.class, false, "configureCount");
    public static final Column templateDefaultColumn = new Column(19, boolean.class, false, "templateDefault");

    /**
     * 创建表语句
     */
    public static void createTable(SQLiteDatabase db) {
        // Nullable strings are TEXT, while numbers and booleans are INTEGER NOT NULL, so
        // toContentValues must always put those values.
        String sql = "CREATE TABLE IF NOT EXISTS \"xyt_info_v2\" (" +
                "\"" + idColumn.name + "\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"" + xytZipIdColumn.name + "\" TEXT," + // 1: xytZipId
                "\"" + ttidLongColumn.name + "\" INTEGER NOT NULL ," + // 2: ttidLong
                "\"" + ttidHexStrColumn.name + "\" TEXT," + // 3: ttidHexStr
                "\"" + templateTypeColumn.name + "\" INTEGER NOT NULL ," + // 4: templateType
                "\"" + filePathColumn.name + "\" TEXT," + // 5: filePath
                "\"" + fileNameColumn.name + "\" TEXT," + // 6: fileName
                "\"" + extraInfoColumn.name + "\" TEXT," + // 7: extraInfo
                "\"" + titleColumn.name + "\" TEXT," + // 8: title
                "\"" + fromTypeColumn.name + "\" INTEGER NOT NULL ," + // 9: fromType
                "\"" + catagoryIdColumn.name + "\" INTEGER NOT NULL ," + // 10: catagoryID
                "\"" + versionColumn.name + "\" INTEGER NOT NULL ," + // 11: version
                "\"" + layoutFlagColumn.name + "\" INTEGER NOT NULL ," + // 12: layoutFlag
                "\"" + streamWidthColumn.name + "\" INTEGER NOT NULL ," + // 13: streamWidth
                "\"" + streamHeightColumn.name + "\" INTEGER NOT NULL ," + // 14: streamHeight
                "\"" + createTimeColumn.name + "\" INTEGER NOT NULL ," + // 15: createTime
                "\"" + subPasterIdColumn.name + "\" TEXT," + // 16: subPasterId
                "\"" + needDownloadColumn.name + "\" INTEGER NOT NULL ," + // 17: needDownload
                "\"" + configureCountColumn.name + "\" INTEGER NOT NULL ," + // 18: configureCount
                "\"" + templateDefaultColumn.name + "\" INTEGER NOT NULL );"; // 19: templateDefault
        db.execSQL(sql);
    }

    /**
     * Dropping discards every stored template row; XytDbHelper calls it just before recreating the
     * table.
     */
    public static void dropTable(SQLiteDatabase db) {
        String sql = "DROP TABLE IF EXISTS \"xyt_info_v2\"";
        db.execSQL(sql);
    }

    @Override
    public String getTableName() {
        return "xyt_info_v2";
    }

    @Override
    public ContentValues toContentValues(XytInfo entity) {
        ContentValues values = new ContentValues();
        Long idx = entity.id;
        // A null or 0 id is left out, so SQLite's AUTOINCREMENT assigns a new key; a set id makes
        // replace overwrite the row with that id.
        if (idx != null && idx != 0) {
            values.put(idColumn.name, entity.id);
        }
        String xytZipId = entity.xytZipttId;
        // A null string is omitted rather than put, so its column is stored as NULL and read back
        // as null by fromCursor.
        if (xytZipId != null) {
            values.put(xytZipIdColumn.name, xytZipId);
        }
        values.put(ttidLongColumn.name, entity.ttidLong);
        String ttidHexStr = entity.ttidHexStr;
        if (ttidHexStr != null) {
            values.put(ttidHexStrColumn.name, ttidHexStr);
        }
        values.put(templateTypeColumn.name, entity.templateType);
        String filePath = entity.filePath;
        if (filePath != null) {
            values.put(filePathColumn.name, filePath);
        }
        String fileName = entity.fileName;
        if (fileName != null) {
            values.put(fileNameColumn.name, fileName);
        }
        String extraInfo = entity.extraInfo;
        if (extraInfo != null) {
            values.put(extraInfoColumn.name, extraInfo);
        }
        // The title column is written from getSourceTitle and read back into setSourceTitle by
        // fromCursor.
        if (entity.getSourceTitle() != null) {
            values.put(titleColumn.name, entity.getSourceTitle());
        }
        values.put(fromTypeColumn.name, entity.fromType);
        values.put(catagoryIdColumn.name, entity.catagoryID);
        values.put(versionColumn.name, entity.version);
        values.put(layoutFlagColumn.name, entity.layoutFlag);
        values.put(streamWidthColumn.name, entity.streamWidth);
        values.put(streamHeightColumn.name, entity.streamHeight);
        values.put(createTimeColumn.name, entity.createTime);
        String subPasterId = entity.subPasterId;
        if (subPasterId != null) {
            values.put(subPasterIdColumn.name, subPasterId);
        }
        // Booleans are written as 1 or 0 to fit the INTEGER NOT NULL columns.
        values.put(needDownloadColumn.name, entity.needDownload ? 1 : 0);
        values.put(configureCountColumn.name, entity.configureCount);
        values.put(templateDefaultColumn.name, entity.templateDefault ? 1 : 0);
        return values;
    }

    /**
     * Keeps the id the database gives a new row on the entity, so store can delete that row later.
     */
    @Override
    public long insert(XytInfo entity) {
        // For example, inserting an entity with a null id yields a new rowId such as 7. It is
        // written back, so a later store on the same object deletes row 7; on -1 the id is left
        // unchanged.
        long rowId = super.insert(entity);
        if (rowId != -1) {
            entity.setId(rowId);
        }
        return rowId;
    }

    /**
     * Deletes the row with the entity's id.
     */
    @Override
    public void store(XytInfo entity) {
        // The id is converted to text for the where argument, and SQLite compares it against the
        // INTEGER key.
        db.delete(getTableName(), idColumn.name + "=?", new String[]{entity.getId() + ""});
    }

    @Override
    public XytInfo fromCursor(Cursor cursor) {
        XytInfo entity = new XytInfo();
        // Columns that may hold NULL are checked first, so they come back as null instead of 0 or
        // an empty value; NOT NULL columns are read directly.
        entity.setId(cursor.isNull(idColumn.index) ? null : cursor.getLong(idColumn.index));
        entity.setXytZipttId(cursor.isNull(xytZipIdColumn.index) ? null : cursor.getString(xytZipIdColumn.index));
        entity.setTtidLong(cursor.getLong(ttidLongColumn.index));
        entity.setTtidHexStr(cursor.isNull(ttidHexStrColumn.index) ? null : cursor.getString(ttidHexStrColumn.index));
        entity.setTemplateType(cursor.getInt(templateTypeColumn.index));
        entity.setFilePath(cursor.isNull(filePathColumn.index) ? null : cursor.getString(filePathColumn.index));
        entity.setFileName(cursor.isNull(fileNameColumn.index) ? null : cursor.getString(fileNameColumn.index));
        entity.setExtraInfo(cursor.isNull(extraInfoColumn.index) ? null : cursor.getString(extraInfoColumn.index));
        entity.setSourceTitle(cursor.isNull(titleColumn.index) ? null : cursor.getString(titleColumn.index));
        entity.setFromType(cursor.getInt(fromTypeColumn.index));
        entity.setCatagoryID(cursor.getInt(catagoryIdColumn.index));
        entity.setVersion(cursor.getInt(versionColumn.index));
        entity.setLayoutFlag(cursor.getInt(layoutFlagColumn.index));
        entity.setStreamWidth(cursor.getInt(streamWidthColumn.index));
        entity.setStreamHeight(cursor.getInt(streamHeightColumn.index));
        entity.setCreateTime(cursor.getLong(createTimeColumn.index));
        entity.setSubPasterId(cursor.isNull(subPasterIdColumn.index) ? null : cursor.getString(subPasterIdColumn.index));
        // Booleans are read with getShort, so any nonzero stored value maps to true.
        entity.setNeedDownload(cursor.getShort(needDownloadColumn.index) != 0);
        entity.setConfigureCount(cursor.getInt(configureCountColumn.index));
        entity.setTemplateDefault(cursor.getShort(templateDefaultColumn.index) != 0);
        return entity;
    }

}
