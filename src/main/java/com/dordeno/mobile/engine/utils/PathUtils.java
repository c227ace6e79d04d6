package com.dordeno.mobile.engine.utils;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.dordeno.mobile.engine.EngineAccess;

import java.io.File;
import java.io.IOException;

/**
 * File paths and content URIs.
 */
public class PathUtils {
    private static final String CONTENT_PREFIX = "content://";
    private static final String FILE_PREFIX = "file://";

    public static boolean isContentUri(String path) {
        return path != null && path.startsWith(CONTENT_PREFIX);
    }

    public static boolean isSamePath(String first, String second) {
        if (TextUtils.isEmpty(first) || TextUtils.isEmpty(second)) {
            return false;
        }
        try {
            return new File(first).getCanonicalPath().equals(new File(second).getCanonicalPath());
        } catch (IOException e) {
            return first.equals(second);
        }
    }

    /**
     * The file behind a content URI (its MediaStore data column) or a file URI; other paths are
     * returned as they are, and a content URI without a file gives null.
     */
    public static String toFilePath(String path) {
        if (path == null) {
            return null;
        }
        if (path.startsWith(FILE_PREFIX)) {
            return Uri.parse(path).getPath();
        }
        if (!isContentUri(path)) {
            return path;
        }
        String[] projection = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = EngineAccess.getContext().getContentResolver()
                .query(Uri.parse(path), projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (RuntimeException ignored) {
        }
        return null;
    }
}
