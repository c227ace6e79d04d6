/*
 * On the UI thread after a poster upload: saves the message when the message DAO exists, updates
 * the chat's last message and tells the activity to redisplay the message.
 */
package com.example.dingtong.ui.home.chat;

public class PosterUpdateRunnable implements Runnable {
    public final PosterUploadCallback callback;

    public PosterUpdateRunnable(PosterUploadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if(ChatActivity.getChatManager(callback.activity).getMessageDao() != null){
            ChatActivity.getChatManager(callback.activity).getMessageDao().update(callback.message);
        }
        ChatActivity.getChatManager(callback.activity).updateChatObjectLastMessage(callback.message);
        callback.activity.notifyNewMessage(callback.message);
    }
}
