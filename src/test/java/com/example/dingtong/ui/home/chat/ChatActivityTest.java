package com.example.dingtong.ui.home.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.example.dingtong.AppTestRunner;
import com.example.dingtong.ChatPeer;
import com.example.dingtong.Myapplication;
import com.example.dingtong.entity.ChatObject;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import dingtong.saichuang.R;

/** Job 2: one-to-one chat over the chat server. */
@RunWith(AppTestRunner.class)
public class ChatActivityTest {

    ChatActivity openChatWith(Myapplication app, ChatPeer friend) {
        ChatObject chat = new ChatObject();
        chat.setUserId(app.loadLoginUser().getId());
        chat.setChatId(friend.userId);
        chat.setChatType("user");
        chat.setName("friend");
        app.setCurrentChat(chat);
        Intent intent = new Intent(app, ChatActivity.class).putExtra("chatObject", new Gson().toJson(chat));
        return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
    }

    @Test
    public void textIsSentReadAnsweredAndRecalled() throws Exception {
        Myapplication app = ChatPeer.appLoggedIn("13810000011");
        int me = app.loadLoginUser().getId();
        try (ChatPeer friend = ChatPeer.login("13810000012", "pass1234")) {
            ChatActivity chat = openChatWith(app, friend);
            ((EditText) chat.findViewById(R.id.et_content)).setText("hi there");
            chat.findViewById(R.id.tv_send).performClick();
            JSONObject got = friend.next("text");
            assertEquals("hi there", got.getString("data"));

            friend.send(friend.message("user", "message_read", me, null));
            assertTrue("read", ChatPeer.await(() -> "3".equals(chat.chatAdapter.getData().get(0).getSendStatus()), 5000));

            JSONObject answer = friend.send(friend.message("user", "text", me, "and you?"));
            assertTrue("answer shown", ChatPeer.await(() -> chat.chatAdapter.getData().size() == 2, 5000));
            assertNotNull("our read notice", friend.next("message_read"));
            answer.put("remove", 1);
            friend.send(answer);
            assertTrue("recalled", ChatPeer.await(() -> chat.chatAdapter.getData().get(0).getRemove() == 1, 5000));
        }
    }

    @Test
    public void emptyMessageCannotBeSent() throws Exception {
        Myapplication app = ChatPeer.appLoggedIn("13810000013");
        try (ChatPeer friend = ChatPeer.login("13810000014", "pass1234")) {
            ChatActivity chat = openChatWith(app, friend);
            EditText input = chat.findViewById(R.id.et_content);
            View send = chat.findViewById(R.id.tv_send);
            assertEquals(View.GONE, send.getVisibility());
            input.setText("x");
            input.setText("");
            assertEquals(View.GONE, send.getVisibility());
            assertEquals(View.VISIBLE, chat.findViewById(R.id.im_action_1).getVisibility());
            assertTrue(chat.chatAdapter.getData().isEmpty());
            assertNull(friend.poll("text"));
        }
    }
}
