/*
 * Runs on the UI thread after a failed file upload, with send status already "2": saves the
 * message if the DAO exists, updates the chat's last message, flags it saved and redisplays it.
 */
package com.example.dingtong.ui.home.chat;

public class UploadFailureRunnable implements Runnable {
    public final FileUploadCallback callback;

    public UploadFailureRunnable(FileUploadCallback callback) {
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
