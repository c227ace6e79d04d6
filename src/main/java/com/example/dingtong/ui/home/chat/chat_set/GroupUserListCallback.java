/*
 * Handles the group member response: it reads the "data" field with fastjson, turns it into
 * GroupUser objects with Gson, sorts them and copies them into a new filteredUsers list. If there
 * is at least one member, it attaches the index bar listener and posts DecorationRunnable to the
 * UI thread to add headers and fill the adapter. If the list is empty, filteredUsers stays empty
 * and the adapter keeps its empty view.
 */
package com.example.dingtong.ui.home.chat.chat_set;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.example.dingtong.config.MyLinearLayoutManager;
import com.example.dingtong.mail.entity.GroupUser;
import com.example.dingtong.utlis.FastIndexView;
import com.example.dingtong.utlis.ResponseCallback;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.google.gson.reflect.TypeToken;

public class GroupUserListCallback extends ResponseCallback {
    public final ChatGroupMgrActivity activity;
    public final FastIndexView indexView;
    public final MyLinearLayoutManager layoutManager;
    public final RecyclerView recyclerView;

    public GroupUserListCallback(ChatGroupMgrActivity activity, FastIndexView indexView, MyLinearLayoutManager layoutManager, RecyclerView recyclerView) {
        this.activity = activity;
        this.indexView = indexView;
        this.layoutManager = layoutManager;
        this.recyclerView = recyclerView;
    }

    @Override
    public void myRespones(String data) {
        super.myRespones(data);
        String dataStr = JSON.parseObject(data).getString("data");
        Gson gson = new Gson();
        Type dataType = new TypeToken<List<GroupUser>>() {
        }.getType();
        activity.groupUsers = gson.fromJson(dataStr, dataType);
        // Sorting uses GroupUser's own ordering, so filteredUsers and the headers follow that
        // order.
        Collections.sort(activity.groupUsers);
        // The new list replaces the old object, so any code that held the earlier list keeps a
        // stale one.
        activity.filteredUsers = new ArrayList<>();
        if (activity.groupUsers.size() > 0) {
            activity.filteredUsers.addAll(activity.groupUsers);
            indexView.setListener(new IndexBarListener(this));
            activity.runOnUiThread(new DecorationRunnable(this));
        }
    }
}
