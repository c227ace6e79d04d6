package com.example.dingtong.ui.home.chat.chat_set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.example.dingtong.AppTestRunner;
import com.example.dingtong.ChatPeer;
import com.example.dingtong.Myapplication;
import com.example.dingtong.entity.ChatObject;
import com.example.dingtong.mail.entity.Friend;
import com.example.dingtong.mail.entity.Group;
import com.example.dingtong.ui.home.chat.ChatActivity;
import com.example.dingtong.ui.mail.choice.MailChoiceActivity;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import dingtong.saichuang.R;

/** Job 3: a group made from friends, a message to its members, the notice, and dissolving it. */
@RunWith(AppTestRunner.class)
public class GroupChatTest {

    public static Friend friend(int me, ChatPeer peer) {
        Friend friend = new Friend();
        friend.setId(peer.userId);
        friend.setUserId(me);
        friend.setFriendId(peer.userId);
        friend.setRemark("peer" + peer.userId);
        friend.setFriendNickname("peer" + peer.userId);
        friend.setLetter("P");
        return friend;
    }

    @Test
    public void groupFromFriendsTalksGetsANoticeAndIsDissolved() throws Exception {
        Myapplication app = ChatPeer.appLoggedIn("13810000021");
        int me = app.loadLoginUser().getId();
        try (ChatPeer b = ChatPeer.login("13810000022", "pass1234");
             ChatPeer c = ChatPeer.login("13810000023", "pass1234")) {
            List<Friend> friends = new ArrayList<>();
            friends.add(friend(me, b));
            friends.add(friend(me, c));
            app.syncFriends(friends);
            MailChoiceActivity choice = Robolectric.buildActivity(MailChoiceActivity.class,
                    new Intent(app, MailChoiceActivity.class).putExtra("type", 0)).setup().get();
            choice.selectedIds.add(b.userId);
            choice.selectedIds.add(c.userId);
            choice.onConfirm();
            assertTrue("the group arrives", ChatPeer.await(() -> app.getGroups().size() == 1
                    && app.getChatObjects(false).size() == 1, 8000));
            assertNotNull(b.next("add_group"));

            ChatObject row = app.getChatObjects(false).get(0);
            app.setCurrentChat(row);
            ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                    new Intent(app, ChatActivity.class).putExtra("chatObject", new Gson().toJson(row))).setup().get();
            ((EditText) chat.findViewById(R.id.et_content)).setText("hello all");
            chat.findViewById(R.id.tv_send).performClick();
            assertEquals("hello all", b.next("text").getString("data"));
            assertEquals("hello all", c.next("text").getString("data"));

            Group group = app.getGroups().get(0);
            group.setRemark("meet at 3");
            GroupNoticeActivity notice = Robolectric.buildActivity(GroupNoticeActivity.class,
                    new Intent(app, GroupNoticeActivity.class).putExtra("group", new Gson().toJson(group))).setup().get();
            notice.submitGroupRemark();
            assertEquals("meet at 3", c.next("group_notice").getString("data"));
            assertTrue(ChatPeer.await(() -> "meet at 3".equals(chat.noticeText.getText().toString()), 5000));

            ChatGroupMgrActivity manage = Robolectric.buildActivity(ChatGroupMgrActivity.class,
                    new Intent(app, ChatGroupMgrActivity.class).putExtra("group", new Gson().toJson(group))).setup().get();
            manage.dissolveGroup();
            assertTrue(app.getGroups().isEmpty());
            assertNotNull("members told", b.next("remove_group"));
        }
    }
}
