package com.example.dingtong.config.my_view;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ThreadUtils;
import com.example.dingtong.utlis.ResponseCallback;

import java.io.File;

public class UploadCallback extends ResponseCallback {

    public final UploadFileView uploadFileView;
    public final File file;

    public UploadCallback(UploadFileView fileView, File file){
        this.uploadFileView = fileView;
        this.file = file;
    }

    @Override
    public void myRespones(String response) {
        // The server path is read from the top-level filePath key. The result is dropped when the
        // view has no context, and the view update is posted to the UI thread.
        JSONObject jsonObject = JSON.parseObject(response);
        String filePath = jsonObject.getString("filePath");
        if (uploadFileView.context != null){
            ThreadUtils.runOnUiThread(new UploadRunnable(this, jsonObject, filePath));
        }
    }
}
