package com.example.dingtong.ui.work_bench.apply;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.dingtong.utlis.ResponseCallback;

import java.io.File;

/**
 * Unlike recognition, this uses the top-level response object, which is where filePath is read
 * from.
 */
public class UploadCallback extends ResponseCallback {
    public final AddPuInvoicingActivity activity;
    public final File file;

    public UploadCallback(AddPuInvoicingActivity activity, File file) {
        this.activity = activity;
        this.file = file;
    }

    @Override
    public void myRespones(String string) {
        JSONObject jsonObject = JSON.parseObject(string);
        String filePath = jsonObject.getString("filePath");
        activity.runOnUiThread(new UploadResultRunnable(this, jsonObject));
    }
}
