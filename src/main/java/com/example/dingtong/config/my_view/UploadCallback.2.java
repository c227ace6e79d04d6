package com.example.dingtong.config.my_view;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ThreadUtils;
import com.example.dingtong.utlis.ResponseCallback;

import java.io.File;

public class UploadCallback extends ResponseCallback {
    public final UploadFileView2 owner;
    public final String fileName;
    public final File file;
    public UploadCallback(UploadFileView2 owner, String fileName, File file) {
        this.owner = owner;
        this.fileName = fileName;
        this.file = file;
    }

    @Override
    public void myRespones(String result) {
        // A response without filePath yields null, which is still passed on.
        String filePath = JSON.parseObject(result).getString("filePath");
        if (UploadFileView2.getAppContext(owner) != null) {
            // Items are added and the listener is told on the UI thread. If the view has no
            // context, nothing happens.
            ThreadUtils.runOnUiThread(new ResultRunnable(this, filePath));
        }
    }
}
