/*
 * Carries an upload result onto the UI thread, draws the file row, then tells the host the server
 * path and local file name.
 */
package com.example.dingtong.config.my_view;

import com.alibaba.fastjson.JSONObject;

public class UploadRunnable implements Runnable{

    public final UploadCallback callback;
    public final JSONObject object;
    public final String filePath;

    public UploadRunnable(UploadCallback callback, JSONObject jsonObject, String filePath){
        this.callback = callback;
        this.object = jsonObject;
        this.filePath = filePath;
    }

    @Override
    public void run() {
        callback.uploadFileView.showFile(object, callback.file);
        callback.uploadFileView.resultCallback.onUploaded(filePath, callback.file.getName());
    }
}
