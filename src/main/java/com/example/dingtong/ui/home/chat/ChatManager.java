package com.example.dingtong.ui.home.chat;

import com.example.dingtong.Myapplication;
import com.example.dingtong.entity.ChatObject;
import com.example.dingtong.home.entity.Message;

/**
 * The open chat's store, as the upload callbacks use it: the message rows (getMessageDao) and the
 * chat's row in the chat list.
 */
public class ChatManager {
    public final ChatActivity activity;
    public final MessageDao messageDao;

    public ChatManager(ChatActivity activity) {
        this.activity = activity;
        this.messageDao = new MessageDao(activity.app);
    }

    public MessageDao getMessageDao() {
        return messageDao;
    }

    /** The message becomes the chat's preview in the chat list. */
    public void updateChatObjectLastMessage(Message message) {
        Myapplication app = activity.app;
        ChatObject chatObject = activity.chatObject;
        if (chatObject == null || chatObject.getId() == null) {
            return;
        }
        chatObject.setLastMsg(app.getMessageDisplayText(message));
        chatObject.setLastMsgId(message.getId());
        chatObject.setLasTime(message.getCreate_time());
        app.updateChatObjectLast(chatObject);
        if (activity.mainActivity != null) {
            activity.mainActivity.updateHomeChat(chatObject);
        }
    }
}
