package com.example.dingtong.ui.find.finds;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ThreadUtils;
import com.example.dingtong.entity.Video;
import com.example.dingtong.utlis.ResponseCallback;

import java.util.List;

import math.MathUtil;

/**
 * Handles one video list response for the focus, local or recommended feed and passes the view
 * updates to the UI thread as Runnables.
 */
public class VideoListCallback extends ResponseCallback {

    public final FocusFragment fragment;
    public final LocalFragment localFragment;
    public final RecomFragment recomFragment;
    public final boolean isRefresh;

    public VideoListCallback(FocusFragment fragment, Context context, boolean isRefresh) {
        super(context);
        this.fragment = fragment;
        this.localFragment = null;
        this.recomFragment = null;
        this.isRefresh = isRefresh;
    }

    /**
     * isRefresh decides later whether the page is prepended or appended.
     */
    public VideoListCallback(LocalFragment fragment, boolean isRefresh) {
        this.fragment = null;
        this.localFragment = fragment;
        this.recomFragment = null;
        this.isRefresh = isRefresh;
    }

    public VideoListCallback(RecomFragment fragment, boolean isRefresh) {
        this.fragment = null;
        this.localFragment = null;
        this.recomFragment = fragment;
        this.isRefresh = isRefresh;
    }

    @Override
    public void error() {
        super.error();
        if (localFragment != null) {
            ThreadUtils.runOnUiThread(new ShowNoNetTips(this));
        } else if (recomFragment != null) {
            // A failure shows the no-network tips only before anything has loaded.
            ThreadUtils.runOnUiThread(new ShowNetTipsRunnable(this));
        } else {
            ThreadUtils.runOnUiThread(new ShowErrorTask(this));
        }
    }

    @Override
    public void myRespones(String response) {
        JSONObject data_obj = JSON.parseObject(response);
        String data = data_obj.getString("data");
        Integer count = data_obj.getInteger("count");
        if (localFragment != null) {
            List<Video> videoList = JSON.parseArray(data,Video.class);
            // If the data field is missing, nothing is added. maxPage is count over the request's
            // limit of 10, rounded up: 31 items give ceil(3.1) = 4 pages.
            if (data != null){
                localFragment.videoList.addAll(videoList);
                localFragment.maxPage = (int)Math.ceil(MathUtil.divide(count.intValue(), 10.0));
            }
            // The view updates run in ApplyVideoList, even when this page parsed to null.
            ThreadUtils.runOnUiThread(new ApplyVideoList(this,videoList));
            return;
        }
        if (recomFragment != null) {
            // Without data the list is unchanged, but the runnable still runs to hide the spinner.
            if (data != null) {
                List<Video> newVideos = JSON.parseArray(data, Video.class);
                // Added before the runnable runs, so its size check counts every video loaded so far.
                recomFragment.videos.addAll(newVideos);
            }
            ThreadUtils.runOnUiThread(new ApplyVideosRunnable(this, data));
            return;
        }
        if (data != null) {
            List<Video> dataList = JSON.parseArray(data, Video.class);
            fragment.videos.addAll(dataList);
            // count is the total number of matches, paged by the request's limit of 10. For
            // example, 31 gives ceil(31 / 10) = 4 pages.
            double doublePageSize = MathUtil.divide(count.intValue(), (double) 10);
            fragment.totalPages = (int) Math.ceil(doublePageSize);
        }
        ThreadUtils.runOnUiThread(new ShowDataTask(this, data));
    }
}
