package com.example.dingtong.ui.tiktok.video_edit;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import com.example.dingtong.QueryOnlyProvider;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The device's media store for the album tests: a "media" provider over one SQLite table of
 * files, answering the album's queries (selection, order, and one row by id) as the platform does.
 */
public class MediaStoreFeed extends QueryOnlyProvider {
    private SQLiteDatabase db;

    public static MediaStoreFeed install() {
        return Robolectric.setupContentProvider(MediaStoreFeed.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, mime_type TEXT, width INTEGER,"
                + " height INTEGER, duration INTEGER, media_type INTEGER, _size INTEGER)");
        return true;
    }

    /**
     * A file of the given kind in dir, listed in the store; returns its path.
     */
    public String add(File dir, String name, String mimeType, int durationMillis) throws IOException {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[1024]);
        }
        ContentValues values = new ContentValues();
        values.put("_data", file.getPath());
        values.put("mime_type", mimeType);
        values.put("width", 640);
        values.put("height", 480);
        values.put("duration", durationMillis);
        values.put("media_type", mimeType.startsWith("video") ? MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
                : MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        values.put("_size", file.length());
        db.insert("files", null, values);
        return file.getPath();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String last = uri.getLastPathSegment();
        if (last != null && last.matches("\\d+")) {
            return db.query("files", projection, "_id=?", new String[]{last}, null, null, null);
        }
        return db.query("files", projection, selection, selectionArgs, null, null, sortOrder);
    }
}
