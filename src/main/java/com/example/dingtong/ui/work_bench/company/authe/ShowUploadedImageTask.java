/*
 * Runs on the UI thread after an ID card upload. It stores the returned path on the activity's
 * record and swaps the placeholder for the image: the front side when uploadType is 0, the back
 * side otherwise.
 */
package com.example.dingtong.ui.work_bench.company.authe;

import android.view.View;

public class ShowUploadedImageTask implements Runnable {
    private final UploadImageCallback callback;
    private final String filePath;

    public ShowUploadedImageTask(UploadImageCallback callback, String filePath) {
        this.callback = callback;
        this.filePath = filePath;
    }

    @Override
    public void run() {
        // Every value other than 0 lands on the back side; uploadIdCardImage passes 0 or 1.
        if (callback.uploadType == 0) {
            callback.activity.ivIdCardImg.setVisibility(View.VISIBLE);
            callback.activity.flUploadIdCardImg.setVisibility(View.GONE);
            callback.activity.enterpriseInfo.setIdCardImg(filePath);
            callback.activity.imageLoader.load(callback.activity.ivIdCardImg, filePath);
        } else {
            callback.activity.ivIdCardImgBack.setVisibility(View.VISIBLE);
            callback.activity.flUploadIdCardImgBack.setVisibility(View.GONE);
            callback.activity.enterpriseInfo.setIdCardImgBack(filePath);
            callback.activity.imageLoader.load(callback.activity.ivIdCardImgBack, filePath);
        }
    }
}
