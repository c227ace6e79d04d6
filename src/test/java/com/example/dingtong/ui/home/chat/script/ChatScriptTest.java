/*
 * Drives chat scripts end to end with a second logged-in peer. A script is added through the add
 * screen and checked in the list the application holds. It is then picked from the face panel of a
 * chat screen and sent, and finally deleted through the edit screen. The application object is the
 * state every step reads, so the order matters: the script must exist before the chat panel lists
 * it, and the edit screen is seeded from that same list.
 */
package com.example.dingtong.ui.home.chat.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.example.dingtong.AppTestRunner;
import com.example.dingtong.ChatPeer;
import com.example.dingtong.Myapplication;
import com.example.dingtong.entity.ChatObject;
import com.example.dingtong.ui.home.chat.ChatActivity;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import dingtong.saichuang.R;

/** A chat script is added (an empty one is refused), sent from the face panel and deleted. */
@RunWith(AppTestRunner.class)
public class ChatScriptTest {

    @Test
    public void scriptIsAddedSentAndDeleted() throws Exception {
        Myapplication app = ChatPeer.appLoggedIn("13810000031");
        int me = app.loadLoginUser().getId();

        AddChatScriptActivity add = Robolectric.buildActivity(AddChatScriptActivity.class).setup().get();
        // Saving before any text is typed is the refusal case, and the list is checked at once,
        // without waiting.
        add.findViewById(R.id.tv_save).performClick();
        assertTrue(app.getChatScripts().isEmpty());
        ((EditText) add.findViewById(R.id.et_data)).setText("see you at 5");
        add.findViewById(R.id.tv_save).performClick();
        // A save with text is awaited for up to 5000 ms, so storing may finish after the click
        // returns.
        assertTrue(ChatPeer.await(() -> app.getChatScripts().size() == 1, 5000));

        try (ChatPeer friend = ChatPeer.login("13810000032", "pass1234")) {
            // The chat row makes this user the owner and the friend the other party. It is both
            // set as the current chat and passed as Gson JSON in the chatObject extra the chat
            // screen reads.
            ChatObject row = new ChatObject();
            row.setUserId(me);
            row.setChatId(friend.userId);
            row.setChatType("user");
            app.setCurrentChat(row);
            ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                    new Intent(app, ChatActivity.class).putExtra("chatObject", new Gson().toJson(row))).setup().get();
            // Opening the face panel and then its message tab loads the script list in a nested
            // fragment whose view may appear later, hence the 2000 ms wait.
            chat.findViewById(R.id.im_face).performClick();
            chat.emotionFragment.getView().findViewById(R.id.im_message).performClick();
            assertTrue(ChatPeer.await(() -> chat.emotionFragment.messageFragment.getView() != null, 2000));
            ListView scripts = chat.emotionFragment.messageFragment.getView().findViewById(R.id.lv_script);
            // Item 0 is the single script saved above. Clicking it is expected to put its text in
            // the input that the send button then posts.
            scripts.performItemClick(scripts.getAdapter().getView(0, null, scripts), 0, 0);
            chat.findViewById(R.id.tv_send).performClick();
            // The friend receives a message of kind text whose data field carries the script text.
            assertEquals("see you at 5", friend.next("text").getString("data"));
        }

        // The edit screen takes the current list as a fastjson string extra. deleteScript(0)
        // removes the one entry, and the test then waits for the store to empty.
        EditChatScriptActivity edit = Robolectric.buildActivity(EditChatScriptActivity.class,
                new Intent(app, EditChatScriptActivity.class).putExtra("chatScriptListStr", JSON.toJSONString(app.getChatScripts()))).setup().get();
        edit.deleteScript(0);
        assertTrue(ChatPeer.await(() -> app.getChatScripts().isEmpty(), 5000));
    }
}
