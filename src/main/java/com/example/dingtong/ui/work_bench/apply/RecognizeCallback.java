package com.example.dingtong.ui.work_bench.apply;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.dingtong.utlis.ResponseCallback;

import java.io.File;

/**
 * Reads the "data" object of the recognition response and applies it on the UI thread: to the
 * purchase invoice form (AddPuInvoicingActivity) or the sales invoice form (AddSaleInvoicingActivity).
 */
public class RecognizeCallback<A extends AppCompatActivity> extends ResponseCallback {
    public final A activity;
    public final File file;

    public RecognizeCallback(A activity, Context context, File file) {
        super(context);
        this.activity = activity;
        this.file = file;
    }

    @Override
    public void myRespones(String string) {
        JSONObject jsonObject = JSON.parseObject(string).getJSONObject("data");
        if (activity instanceof AddSaleInvoicingActivity) {
            // Parsing happens on the callback thread, and only the form update is posted to the UI
            // thread.
            activity.runOnUiThread(new FillInvoiceRunnable((RecognizeCallback<AddSaleInvoicingActivity>) this, jsonObject));
            return;
        }
        activity.runOnUiThread(new RecognizeResultRunnable((RecognizeCallback<AddPuInvoicingActivity>) this, jsonObject));
    }
}
