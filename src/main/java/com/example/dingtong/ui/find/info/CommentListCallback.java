/*
 * Handles the answer to a comment-list request. It reads the data string and total with fastjson
 * and stores total on the activity. It then hands the raw data, a Gson instance and the
 * List<Comment> type to a CommentListUpdater on the UI thread, which uses the kept loadMore and
 * pid flags to decide how the page is applied.
 */
package com.example.dingtong.ui.find.info;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.dingtong.find.Comment;
import com.example.dingtong.utlis.ResponseCallback;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

import com.google.gson.reflect.TypeToken;

//获取评论
public class CommentListCallback extends ResponseCallback {

    public final PlayInformationActivity activity;
    public final boolean loadMore;
    public final Integer pid;

    public CommentListCallback(PlayInformationActivity activity, Context context, boolean loadMore, Integer pid) {
        super(context);
        this.activity = activity;
        this.loadMore = loadMore;
        this.pid = pid;
    }

    @Override
    public void myRespones(String response) {
        JSONObject jsonObject = JSON.parseObject(response);
        String data = jsonObject.getString("data");
        // Total is written here, off the UI thread, before the updater reads it to set the video's
        // comment count.
        PlayInformationActivity.setTotal(activity,jsonObject.getLong("total"));
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds Comment
        // objects rather than plain maps.
        Type listType = new TypeToken<List<Comment>>() {}.getType();
        // 在主线程更新UI
        activity.runOnUiThread(new CommentListUpdater(this, gson, data, listType));
    }
}
