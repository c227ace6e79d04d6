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
 * Handles one getVideoList response and passes the view updates to g0_2.c as Runnables.
 */
public class VideoListCallback extends ResponseCallback {

    public final FocusFragment fragment;
    public final boolean isRefresh;

    public VideoListCallback(FocusFragment fragment, Context context, boolean isRefresh) {
        super(context);
        this.fragment = fragment;
        this.isRefresh = isRefresh;
    }

    @Override
    public void error() {
        super.error();
        ThreadUtils.runOnUiThread(new ShowErrorTask(this));
    }

    @Override
    public void myRespones(String response) {
        JSONObject data_obj = JSON.parseObject(response);
        String data = data_obj.getString("data");
        Integer count = data_obj.getInteger("count");
        if (data != null) {
            List<Video> dataList = JSON.parseArray(data, Video.class);
            fragment.videos.addAll(dataList);
            // count is the total number of matches. For example, 31 gives ceil(31 / 15) = 3 pages.
            double doublePageSize = MathUtil.divide(count.intValue(), (double) 15);
            fragment.totalPages = (int) Math.ceil(doublePageSize);
        }
        ThreadUtils.runOnUiThread(new ShowDataTask(this, data));
    }
}
