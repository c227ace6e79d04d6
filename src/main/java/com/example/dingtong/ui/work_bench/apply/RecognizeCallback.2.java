package com.example.dingtong.ui.work_bench.apply;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.dingtong.utlis.ResponseCallback;

import java.io.File;

/**
 * Handles an invoice-recognition response. Only the "data" object is passed on, and it is applied
 * on the UI thread.
 */
public class RecognizeCallback extends ResponseCallback {

    public final AddSaleInvoicingActivity activity;
    public final File file;
    public RecognizeCallback(AddSaleInvoicingActivity activity, Context context, File file) {
        super(context);
        this.activity = activity;
        this.file = file;
    }



    @Override
    public void myRespones(String json) {
        // Parsing happens on the callback thread, and only the form update is posted to the UI
        // thread.
        JSONObject jsonObject = JSON.parseObject(json).getJSONObject("data");

        activity.runOnUiThread(new FillInvoiceRunnable(this,jsonObject));
    }
}
