package com.example.dingtong.ui.work_bench.apply;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.dingtong.utlis.ResponseCallback;

import java.io.File;

/**
 * Handles a plain file upload. The response's top-level object is passed on, so "filePath" is read
 * there, while recognition reads it inside "data".
 */
public class UploadCallback extends ResponseCallback {

    public final AddSaleInvoicingActivity activity;
    public final File file;

    public UploadCallback(AddSaleInvoicingActivity activity, File file) {
        this.activity = activity;
        this.file = file;
    }

    @Override
    public void myRespones(String json) {
        JSONObject object = JSON.parseObject(json);
        String url = object.getString("filePath");

        // View changes must run on the UI thread, so the row is added from a posted runnable.
        activity.runOnUiThread(new ShowUploadedRunnable(this,object));
    }
}
