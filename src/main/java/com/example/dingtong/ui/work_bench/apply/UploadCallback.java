/*
 * Handles a plain upload reply: the whole response body, not a data member, is parsed and handed
 * to a runnable on the UI thread.
 */
package com.example.dingtong.ui.work_bench.apply;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.dingtong.utlis.ResponseCallback;

import java.io.File;

public class UploadCallback<A extends AppCompatActivity> extends ResponseCallback {
    public final A activity;
    public final File file;

    public UploadCallback(A activity, File file) {
        this.activity = activity;
        this.file = file;
    }

    @Override
    public void myRespones(String string) {
        JSONObject jsonObject = JSON.parseObject(string);
        String filePath = jsonObject.getString("filePath");
        // Sales forms get ShowUploadedRunnable; every other activity is cast for the purchase form
        // and gets UploadResultRunnable.
        if (activity instanceof AddSaleInvoicingActivity) {
            activity.runOnUiThread(new ShowUploadedRunnable((UploadCallback<AddSaleInvoicingActivity>) this, jsonObject));
            return;
        }
        activity.runOnUiThread(new UploadResultRunnable((UploadCallback<AddPuInvoicingActivity>) this, jsonObject));
    }
}
