/*
 * Handles the server reply to an ID card upload. It reads the top-level filePath and hands it to
 * ShowUploadedImageTask on the activity's UI thread, along with uploadType to pick the front or
 * back side.
 */
package com.example.dingtong.ui.work_bench.company.authe;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.dingtong.utlis.ResponseCallback;

public class UploadImageCallback extends ResponseCallback {
    final AddCompanyAutheActivity activity;
    /**
     * 0 means the front image and 1 the back, as passed in by uploadIdCardImage.
     */
    final int uploadType;

    public UploadImageCallback(AddCompanyAutheActivity activity, Context context, int uploadType) {
        super(context);
        this.activity = activity;
        this.uploadType = uploadType;
    }

    @Override
    public void myRespones(String response) {
        JSONObject jsonObject = JSON.parseObject(response);
        String filePath = jsonObject.getString("filePath");
        activity.runOnUiThread(new ShowUploadedImageTask(this, filePath));
    }
}
