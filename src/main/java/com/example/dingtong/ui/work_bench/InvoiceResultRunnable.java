/*
 * Sends one invoice-recognition result to the page's JavaScript. A RecognizeInvoiceCallback
 * schedules run on the UI thread, and run posts sendInvoiceToJs to the WebView's queue. That
 * method adds the callback file's formatted size and display name to the server's data object,
 * then passes the object's text to receiveInvoiceDataFromAndroid as one quoted string.
 */
package com.example.dingtong.ui.work_bench;

import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import app.util.FileUtils;

import java.io.File;

public class InvoiceResultRunnable implements Runnable {
    private final RecognizeInvoiceCallback callback;
    private final JSONObject data;

    public InvoiceResultRunnable(RecognizeInvoiceCallback callback, JSONObject data) {
        this.callback = callback;
        this.data = data;
    }

    @Override
    public void run() {
        WebView webView = callback.activity.webView;
        webView.post(() -> sendInvoiceToJs(this.data, callback.file, callback.fileName));
    }

    private void sendInvoiceToJs(JSONObject data, File file, String fileName) {
        data.put("fileSize", FileUtils.formatFileSize(file));
        data.put("fileName", fileName);
        String json = "javascript:receiveInvoiceDataFromAndroid(" + JSON.toJSONString(String.valueOf(data)) + ")";
        WebView webView = callback.activity.webView;
        webView.evaluateJavascript(json, null);
    }
}
