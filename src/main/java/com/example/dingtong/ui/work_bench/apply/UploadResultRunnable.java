/*
 * Shows the uploaded file as the purchase form's only file row, previewing the path from the
 * response's top-level filePath; UploadCallback runs it on the UI thread.
 */
package com.example.dingtong.ui.work_bench.apply;

import com.alibaba.fastjson.JSONObject;

public class UploadResultRunnable implements Runnable {
    public final UploadCallback<AddPuInvoicingActivity> callback;
    public final JSONObject jsonObject;

    public UploadResultRunnable(UploadCallback<AddPuInvoicingActivity> callback, JSONObject jsonObject) {
        this.callback = callback;
        this.jsonObject = jsonObject;
    }

    @Override
    public void run() {
        callback.activity.addFileView(jsonObject, callback.file);
    }
}
