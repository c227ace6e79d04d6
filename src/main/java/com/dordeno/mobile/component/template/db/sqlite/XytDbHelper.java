/*
 * Opens the qv_xyt.db database at schema version 5 and keeps one shared helper for the process.
 * init must store a Context before getInstance can build the helper. The SQLiteOpenHelper
 * callbacks create, upgrade or reset the xyt_info_v2 table through XytDao.
 */
package com.dordeno.mobile.component.template.db.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class XytDbHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "qv_xyt.db";
    private static final int DATABASE_VERSION = 5;
    private static volatile XytDbHelper instance;
    public static Context appContext;

    private XytDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static XytDbHelper getInstance() {
        if (instance == null) {
            synchronized (XytDbHelper.class) {
                // The helper is not built while appContext is unset, so getInstance returns null
                // until init has run.
                if (instance == null && appContext != null) {
                    instance = new XytDbHelper(appContext);
                }
            }
        }
        return instance;
    }

    public static void init(Context context) {
        if (appContext == null) {
            synchronized (XytDbHelper.class) {
                if (appContext == null && context != null) {
                    // Keeps the application context instead of the one passed in, and only the
                    // first non-null context is ever kept.
                    appContext = context.getApplicationContext();
                }
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The steps are cumulative, so a database at version 2 runs all three. The table is
        // recreated with templateDefault already present, the ALTER below then fails on the
        // duplicate column and is only logged, and xyt_zip is dropped.
        if (oldVersion < 3) {
            // 删除旧表，重建新表
            db.execSQL("DROP TABLE IF EXISTS \"xyt_info\"");
            dropTables(db);
            createTables(db);
        }
        if (oldVersion < 4) {
            // 新增默认模板标识
            try {
                db.execSQL("ALTER TABLE xyt_info_v2 ADD " + XytDao.templateDefaultColumn.name + " INTEGER DEFAULT 0;");
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        if (oldVersion < 5) {
            // 删除 xyt_zip 表
            db.execSQL("DROP TABLE IF EXISTS \"" + "xyt_zip" + "\"");

        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A newer on-disk schema is discarded and recreated instead of migrated, losing every
        // stored row.
        dropTables(db);
        createTables(db);
    }


    public static void createTables(SQLiteDatabase db) {
        XytDao.createTable(db);
    }

    public static void dropTables(SQLiteDatabase db) {
        XytDao.dropTable(db);
    }


}
