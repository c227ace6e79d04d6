/*
 * Handles the server reply to an invoice-recognition upload. myRespones parses the reply with
 * fastjson, takes its "data" object and runs an InvoiceResultRunnable on the activity's UI thread.
 * The activity, file and display name are public final fields because that runnable reads them to
 * label the result.
 */
package com.example.dingtong.ui.work_bench;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.dingtong.utlis.ResponseCallback;

import java.io.File;

public class RecognizeInvoiceCallback extends ResponseCallback {
    public final WorkWebViewActivity activity;
    public final String fileName;
    public final File file;

    public RecognizeInvoiceCallback(WorkWebViewActivity activity, Context context, File file, String fileName) {
        super(context);
        this.activity = activity;
        this.file = file;
        this.fileName = fileName;
    }

    @Override
    public void myRespones(String request) {
        JSONObject object = JSON.parseObject(request);
        JSONObject data = object.getJSONObject("data");
        activity.runOnUiThread(new InvoiceResultRunnable(this, data));
    }
}
