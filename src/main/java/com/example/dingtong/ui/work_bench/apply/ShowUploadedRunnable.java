/*
 * Shows the just-uploaded file as the single attachment row, passing the server's JSON to
 * addFileItem for the preview link; it must run on the main thread.
 */
package com.example.dingtong.ui.work_bench.apply;

import com.alibaba.fastjson.JSONObject;

public class ShowUploadedRunnable implements Runnable {

    public final UploadCallback<AddSaleInvoicingActivity> callback;
    public final JSONObject json;

    public ShowUploadedRunnable(UploadCallback<AddSaleInvoicingActivity> callback, JSONObject json) {
        this.callback = callback;
        this.json = json;
    }

    @Override
    public void run() {
        callback.activity.addFileItem(json,callback.file);
    }
}
