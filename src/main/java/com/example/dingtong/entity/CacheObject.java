/*
 * Describes one titled group of cache folders with a byte size and a selection flag; the static
 * helper measures those folders under the app data cache directory so a caller can store the total
 * with setSize.
 */
package com.example.dingtong.entity;

import com.blankj.utilcode.util.FileUtils;

import app.view.AppPaths;

import java.util.List;

public class CacheObject {
    private String title;
    private List<String> folders;
    /**
     * Kept only as set through setSize; nothing here recomputes it when folders change, so it
     * matches getFoldersSize(folders) only if the caller passes that result.
     */
    private long size;
    /**
     * Starts true, so a newly built entry counts as selected until setSelected(false) is called.
     */
    private boolean selected = true;

    /**
     * Sums FileUtils.getLength over each folder under APP_DATA_DIR/cache; an empty list yields 0, a
     * null list throws.
     */
    public static long getFoldersSize(List<String> folders) {
        long size = 0;
        for (String folder : folders) {
            size += FileUtils.getLength(AppPaths.APP_DATA_DIR + "/cache/" + folder);
        }
        return size;
    }

    public List<String> getFolders() {
        return folders;
    }

    public long getSize() {
        return size;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setFolders(List<String> folders) {
        this.folders = folders;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
