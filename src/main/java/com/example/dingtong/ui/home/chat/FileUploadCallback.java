/*
 * Handles the server reply to a chat file upload for one message. On error it sets send status
 * "2"; on success it stores the returned filePath as the message data and sets status "1". Either
 * way it posts a runnable to the activity's UI thread that persists and redisplays the message.
 */
package com.example.dingtong.ui.home.chat;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.dingtong.home.entity.Message;
import com.example.dingtong.utlis.ResponseCallback;

public class FileUploadCallback extends ResponseCallback {
    public final ChatActivity activity;
    public final Message message;

    public FileUploadCallback(ChatActivity chatActivity, Context context, Message message) {
        super(context);
        this.activity = chatActivity;
        this.message = message;
    }

    @Override
    public void error() {
        super.error();
        message.setSendStatus("2");
        activity.runOnUiThread(new UploadFailureRunnable(this));

    }

    @Override
    public void myRespones(String responeseStr) {
        JSONObject jsonObject = JSON.parseObject(responeseStr);
        String fileName = jsonObject.getString("filePath");  //实际上是文件路径
        message.setData(fileName);
        message.setSendStatus("1");
        activity.runOnUiThread(new UploadSuccessRunnable(this));

    }
}
