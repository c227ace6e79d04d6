package com.example.dingtong.ui.home.chat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.dingtong.home.entity.Message;
import com.example.dingtong.utlis.ResponseCallback;

import java.util.List;

/**
 * Receives the to-text result for one message and writes it back on the UI thread.
 */
public class ToTextCallback extends ResponseCallback {
    public final ChatActivity activity;
    public final int position;
    public final Message message;
    public ToTextCallback(ChatActivity chatActivity,int position,Message message) {
        this.activity = chatActivity;
        this.position = position;
        this.message = message;
    }

    @Override
    public void myRespones(String responeseStr) {
        super.myRespones(responeseStr);
        JSONObject object = JSON.parseObject(responeseStr);
        String data = object.getString("data");
        // Applies the text only if the message at this position still has the same id, so a
        // shifted list doesn't put the text on another message. The list is read on the UI thread,
        // where it changes, and a list that shrank below the position no longer holds it.
        activity.runOnUiThread(() -> {
            List<Message> messages = ChatActivity.getMessageList(activity);
            if (position < messages.size() && messages.get(position).getId().equals(message.getId())) {
                new ToTextUpdateRunnable(this, data).run();
            }
        });

    }
}
