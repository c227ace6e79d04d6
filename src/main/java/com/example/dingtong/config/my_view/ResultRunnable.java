/*
 * Adds the result of a finished upload to the owning view: an image path becomes a thumbnail, and
 * any other path becomes a file row with its name and size.
 */
package com.example.dingtong.config.my_view;

import app.util.FileUtils;

public class ResultRunnable implements Runnable {
    public final UploadCallback callback;
    public final String filePath;
    public ResultRunnable(UploadCallback callback, String filePath) {
        this.callback = callback;
        this.filePath = filePath;
    }

    @Override
    public void run() {
        if (FileUtils.isImageFile(filePath)) {
            UploadFileView2.addImageItemOf(callback.owner, filePath);
        } else {
            UploadFileView2.addFileItemOf(callback.owner, filePath, callback.fileName, callback.file);
        }
        // This runs for both kinds of file, after the row or thumbnail has been added.
        UploadFileView2.getListener(callback.owner).onUploaded(filePath, callback.fileName);
    }
}
