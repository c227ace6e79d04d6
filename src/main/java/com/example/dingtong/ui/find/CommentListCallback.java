/*
 * Takes the reply to a comment-list request, parses the JSON body with fastjson and stores its
 * "total" on the fragment at once. It then passes the raw "data" array and a Gson list type to a
 * CommentListRunnable on the UI thread. The loadMore flag and pid it carries decide there which
 * part of the comment sheet the page fills.
 */
package com.example.dingtong.ui.find;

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

public class CommentListCallback extends ResponseCallback {
    public final FindFragment fragment;
    public final boolean loadMore;
    public final Integer pid;

    public CommentListCallback(FindFragment fragment, Context context, boolean loadMore, Integer pid) {
        super(context);
        this.fragment = fragment;
        this.loadMore = loadMore;
        this.pid = pid;
    }

    @Override
    public void myRespones(String string) {
        JSONObject jsonResponse = JSON.parseObject(string);
        String dataString = jsonResponse.getString("data");
       FindFragment.setTotalComments(fragment, jsonResponse.getLong("total") );
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic argument, so Gson builds a
        // List<Comment> rather than a list of maps.
        Type listType = new TypeToken<List<Comment>>() {}.getType();

        ThreadUtils.runOnUiThread(new CommentListRunnable(this, gson, dataString, listType));
    }
}
