package com.example.dingtong.ui.mail.fragments;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ThreadUtils;
import com.example.dingtong.find.Comment;
import com.example.dingtong.utlis.ResponseCallback;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

import com.google.gson.reflect.TypeToken;

/**
 * Parses a comment list page. The "data" list and "total" are read from the response.
 */
public class CommentListCallback extends ResponseCallback {
	public final DynamicFragment fragment;
	public final boolean append;
	public final Integer pid;

    public CommentListCallback(DynamicFragment fragment, Context context, boolean append, Integer pid) {
        super(context);
        this.fragment = fragment;
        this.append = append;
        this.pid = pid;
    }

    @Override
    public void myRespones(String response) {
        JSONObject dataObj = JSON.parseObject(response);
        String result = dataObj.getString("data");
        // The total is stored before the runnable is queued, so the runnable and
        // onLoadMoreRequested both see the new count.
        fragment.commentTotal = dataObj.getLong("total");
        Gson gson = new Gson();
        Type type = new TypeToken<List<Comment>>() {
        }.getType();
        ThreadUtils.runOnUiThread(new CommentListRunnable(this, gson, result, type));
    }

}
