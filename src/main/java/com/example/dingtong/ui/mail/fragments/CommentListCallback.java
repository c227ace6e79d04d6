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
 * Reads "data" as the comment list and "total" from every list response, including reply loads.
 * The list itself is applied by CommentListUpdater through g0_2.c.
 */
public class CommentListCallback extends ResponseCallback
{
    final CommentFragment fragment;
    final boolean loadMore;
    final Integer pid;
    public CommentListCallback(CommentFragment fragment, Context context, boolean loadMore, Integer pid)
    {
        super(context);
        this.fragment = fragment;
        this.loadMore = loadMore;
        this.pid = pid;
    }

    @Override
    public void myRespones(String info)
    {
        JSONObject object = JSON.parseObject(info);
        String json = object.getString("data");
        // Total is stored before the update is queued, so CommentListUpdater reads the new value.
        fragment.setTotal(object.getLong("total"));
        Gson gson = new Gson();
        Type type = new TypeToken<List<Comment>>(){}.getType();
        ThreadUtils.runOnUiThread(new CommentListUpdater(this, gson, json, type));

    }


}
