/*
 * Runs on the UI thread after a successful upload, with data and status "1" already set: saves the
 * message if the DAO exists, updates the chat's last message, flags it saved and redisplays it.
 */
package com.example.dingtong.ui.home.chat;

public class UploadSuccessRunnable implements Runnable {
    public final FileUploadCallback callback;

    public UploadSuccessRunnable(FileUploadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if(ChatActivity.getChatManager(callback.activity).getMessageDao() != null){
            ChatActivity.getChatManager(callback.activity).getMessageDao().update(callback.message);
        }
        ChatActivity.getChatManager(callback.activity).updateChatObjectLastMessage(callback.message);
        callback.message.setSaved(true);
        callback.activity.notifyNewMessage(callback.message);

    }
}
