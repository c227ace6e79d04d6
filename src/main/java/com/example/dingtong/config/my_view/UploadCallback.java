package com.example.dingtong.config.my_view;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ThreadUtils;
import com.example.dingtong.utlis.ResponseCallback;

import java.io.File;

public class UploadCallback extends ResponseCallback {

    public final UploadFileView uploadFileView;
    public final UploadFileView2 owner;
    public final String fileName;
    public final File file;

    public UploadCallback(UploadFileView fileView, File file){
        this.uploadFileView = fileView;
        this.owner = null;
        this.fileName = null;
        this.file = file;
    }

    public UploadCallback(UploadFileView2 owner, String fileName, File file) {
        this.uploadFileView = null;
        this.owner = owner;
        this.fileName = fileName;
        this.file = file;
    }

    @Override
    public void myRespones(String response) {
        // The server path is read from the top-level filePath key. The result is dropped when the
        // view has no context, and the view update is posted to the UI thread.
        JSONObject jsonObject = JSON.parseObject(response);
        String filePath = jsonObject.getString("filePath");
        if (owner != null) {
            // A response without filePath yields null, which is still passed on. Items are added
            // and the listener is told on the UI thread. If the view has no context, nothing
            // happens.
            if (UploadFileView2.getAppContext(owner) != null) {
                ThreadUtils.runOnUiThread(new ResultRunnable(this, filePath));
            }
            return;
        }
        if (uploadFileView.context != null){
            ThreadUtils.runOnUiThread(new UploadRunnable(this, jsonObject, filePath));
        }
    }
}
