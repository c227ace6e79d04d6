package com.example.dingtong.ui.find.finds;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ThreadUtils;
import com.example.dingtong.entity.Video;
import com.example.dingtong.utlis.ResponseCallback;

import java.util.List;

/**
 * Handles one list response. isRefresh selects prepending over appending.
 */
public class VideoListCallback extends ResponseCallback {
    public final RecomFragment fragment;
    public final boolean isRefresh;

    public VideoListCallback(RecomFragment fragment, boolean isRefresh) {
        this.fragment = fragment;
        this.isRefresh = isRefresh;
    }

    @Override
    public void error() {
        super.error();
        // A failure shows the no-network tips only before anything has loaded.
        ThreadUtils.runOnUiThread(new ShowNetTipsRunnable(this));
    }

    @Override
    public void myRespones(String res) {
        JSONObject obj = JSON.parseObject(res);
        // Without data the list is unchanged, but the runnable still runs to hide the spinner.
        final String data = obj.getString("data");
        if (data != null) {
            List<Video> newVideos = JSON.parseArray(data, Video.class);
            // Added before the runnable runs, so its size check counts every video loaded so far.
            fragment.videos.addAll(newVideos);
        }
        ThreadUtils.runOnUiThread(new ApplyVideosRunnable(this, data));
    }
}
