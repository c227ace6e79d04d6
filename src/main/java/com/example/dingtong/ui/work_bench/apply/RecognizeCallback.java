package com.example.dingtong.ui.work_bench.apply;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.dingtong.utlis.ResponseCallback;

import java.io.File;

/**
 * Reads the "data" object of the recognition response and applies it on the UI thread.
 */
public class RecognizeCallback extends ResponseCallback {
    public final AddPuInvoicingActivity activity;
    public final File file;

    public RecognizeCallback(AddPuInvoicingActivity activity, Context context, File file) {
        super(context);
        this.activity = activity;
        this.file = file;
    }

    @Override
    public void myRespones(String string) {
        JSONObject jsonObject = JSON.parseObject(string).getJSONObject("data");
        activity.runOnUiThread(new RecognizeResultRunnable(this, jsonObject));
    }
}
