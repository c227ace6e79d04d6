package com.example.dingtong.ui.home.chat;

import com.example.dingtong.Myapplication;
import com.example.dingtong.home.entity.Message;

/** The chat's message rows (the app's sys_message table). */
public class MessageDao {
    public final Myapplication app;

    public MessageDao(Myapplication app) {
        this.app = app;
    }

    public void update(Message message) {
        app.updateMessage(message);
    }
}
