/*
 * One Robolectric test drives the chat list end to end. A second account sends a text message over
 * its chat connection, and the test polls the application's chat rows and HomeFragment's list
 * until the row appears. It then long-presses the row to pin it and clicks it to open the chat.
 * State is read both from Myapplication.getChatObjects and from the fragment's own chatObjects,
 * and the two must agree after the chat is opened.
 */
package com.example.dingtong.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.example.dingtong.AppTestRunner;
import com.example.dingtong.ChatPeer;
import com.example.dingtong.MainActivity;
import com.example.dingtong.Myapplication;
import com.example.dingtong.entity.ChatObject;
import com.example.dingtong.ui.home.chat.ChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import dingtong.saichuang.R;

/** The chat list shows a conversation with its last message and unread count, pins it and opens it. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h1280dp")
public class HomeFragmentTest {

    @Test
    public void incomingMessageMakesARowThatPinsAndOpens() throws Exception {
        // The app is logged in before the peer sends, so MainActivity and its homeFragment exist
        // when the message arrives.
        Myapplication app = ChatPeer.appLoggedIn("13810000001");
        MainActivity main = (MainActivity) MainActivity.getActivity();
        int me = app.loadLoginUser().getId();
        // try-with-resources closes the peer's connection even when an assertion fails.
        try (ChatPeer friend = ChatPeer.login("13810000002", "pass1234")) {
            friend.send(friend.message("user", "text", me, "hello"));
            // Delivery is asynchronous, so await polls the condition for up to 5000 ms and returns
            // false if the row never appears.
            assertTrue(ChatPeer.await(() -> app.getChatObjects(false).size() == 1, 5000));
            ChatObject row = app.getChatObjects(false).get(0);
            assertEquals("hello", row.getLastMsg());
            assertEquals(1, row.getNoReading().intValue());

            HomeFragment home = MainActivity.homeFragment;
            assertTrue("the row is shown", ChatPeer.await(() -> home.listView.getChildCount() == 1, 5000));
            View item = home.listView.getChildAt(0);
            // The long click builds dialogView; clicking its tv_set_top button stores the row with
            // getTop equal to 1.
            home.onItemLongClick(home.listView, item, 0, 0);
            home.dialogView.findViewById(R.id.tv_set_top).performClick();
            assertEquals(1, app.getChatObjects(false).get(0).getTop().intValue());

            home.onItemClick(home.listView, item, 0, 0);
            assertEquals(ChatActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            // Opening the chat sets the unread count to 0 in the application's rows and in the
            // fragment's copy, and it hides the home tip view.
            assertEquals(0, app.getChatObjects(false).get(0).getNoReading().intValue());
            assertEquals("the list shows it read", 0, home.chatObjects.get(0).getNoReading().intValue());
            assertEquals(View.GONE, main.homeTipView.getVisibility());
        }
    }
}
