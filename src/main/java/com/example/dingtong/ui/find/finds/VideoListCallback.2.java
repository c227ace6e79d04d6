package com.example.dingtong.ui.find.finds;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ThreadUtils;
import com.example.dingtong.entity.Video;
import com.example.dingtong.utlis.ResponseCallback;

import java.util.List;

import math.MathUtil;

/**
 * Handles one getVideoList response for a fragment. isRefresh decides later whether the page is
 * prepended or appended.
 */
public class VideoListCallback extends ResponseCallback {
    public final boolean isRefresh;
    public final LocalFragment fragment;

    public VideoListCallback(LocalFragment fragment, boolean isRefresh) {
        this.fragment = fragment;
        this.isRefresh = isRefresh;
    }

    @Override
    public void error() {
        super.error();
        ThreadUtils.runOnUiThread(new ShowNoNetTips(this));
    }

    @Override
    public void myRespones(String body) {
        JSONObject data = JSON.parseObject(body);
        String videos = data.getString("data");
        Integer count = data.getInteger("count");
        List<Video> videoList = JSON.parseArray(videos,Video.class);
        // If the data field is missing, nothing is added. maxPage is count over 15, rounded up: 31
        // items give ceil(2.07) = 3 pages.
        if (videos != null){
            fragment.videoList.addAll(videoList);
            fragment.maxPage = (int)Math.ceil(MathUtil.divide(count.intValue(), 15.0));
        }
        // The view updates run in ApplyVideoList, even when this page parsed to null.
        ThreadUtils.runOnUiThread(new ApplyVideoList(this,videoList));
    }
}
