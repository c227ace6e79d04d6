/*
 * Parses the group member list from a server reply, sorts it and publishes it to ChatActivity,
 * then wires letter scrolling and posts the UI refresh. allGroupUsers holds the parsed, sorted
 * members. groupUserList is a fresh copy, read by the adapter, the header provider and the letter
 * listener.
 */
package com.example.dingtong.ui.home.chat;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.dingtong.mail.entity.GroupUser;
import com.example.dingtong.utlis.FastIndexView;
import com.example.dingtong.utlis.ResponseCallback;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.google.gson.reflect.TypeToken;

public class GroupUserLoadCallback extends ResponseCallback {
    public final ChatActivity activity;
    public final FastIndexView view;
    public final RecyclerView recyclerView;

    public GroupUserLoadCallback(ChatActivity chatActivity, FastIndexView view, RecyclerView recyclerView) {
        this.activity = chatActivity;
        this.view = view;
        this.recyclerView = recyclerView;
    }

    @Override
    public void myRespones(String responeseStr) {
        super.myRespones(responeseStr);
        JSONObject object = JSON.parseObject(responeseStr);
        String data = object.getString("data");
        Gson gson = new Gson();
        Type type = new TypeToken<List<GroupUser>>() {}.getType();
        ChatActivity.setAllGroupUsers(activity, gson.fromJson(data, type));
        Collections.sort(ChatActivity.getAllGroupUsers(activity));
        // When the group's userId equals the current user's id, an "everyone" entry with user id
        // -1 and letter "↑" is added.
        if(ChatActivity.getGroup(activity) != null && ChatActivity.getGroup(activity).getUserId().equals(ChatActivity.getCurrentUser(activity).getId())){
            GroupUser groupUser =new GroupUser();
            groupUser.setUserId(-1);
            groupUser.setAvater("https://chat-server.example:400/files/images/groupImage/group.png");
            groupUser.setNickname("所有人");
            groupUser.setLetter("↑");
            // Inserted at index 0 after sorting, so it stays first.
            ChatActivity.getAllGroupUsers(activity).add(0,groupUser);
        }
        ChatActivity.setGroupUserList(activity, new ArrayList<>());
        // With no members, groupUserList stays empty and neither the letter listener nor the UI
        // refresh is set up.
        if(ChatActivity.getAllGroupUsers(activity).size()>0){
            ChatActivity.getGroupUserList(activity).addAll(ChatActivity.getAllGroupUsers(activity));
            view.setListener(new LetterScrollListener(this));
            activity.runOnUiThread(new GroupListUpdateRunnable(this));
        }



    }
}
