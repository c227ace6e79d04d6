/*
 * Handles the reply to a poster image upload for a message. It stores the returned filePath as the
 * poster in the message options and sets send status "1". It then posts PosterUpdateRunnable to
 * the UI thread to save and refresh the message.
 */
package com.example.dingtong.ui.home.chat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.dingtong.home.entity.Message;
import com.example.dingtong.utlis.ResponseCallback;

public class PosterUploadCallback extends ResponseCallback {

    public final ChatActivity activity;
    public final Message message;

    public PosterUploadCallback(ChatActivity chatActivity, Message message){
        this.activity = chatActivity;
        this.message = message;
    }

    @Override
    public void myRespones(String responeseStr) {
        super.myRespones(responeseStr);
        JSONObject jsonObject = JSON.parseObject(responeseStr);
        String fileName = jsonObject.getString("filePath");  //实际上是文件路径
        message.getOptions().setPoster(fileName);
        message.setSendStatus("1");
        activity.runOnUiThread(new PosterUpdateRunnable(this));
    }
}
