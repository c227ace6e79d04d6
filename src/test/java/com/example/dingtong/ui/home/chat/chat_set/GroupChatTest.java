/*
 * Robolectric tests for group chats against the test server: making a group from friends, sending
 * to it, posting a notice and dissolving it. Also covered are its settings screen (rename, my
 * nickname, QR code, adding and removing members, handing on ownership, quitting, muting) and the
 * group list and choice screens' ticks. Most tests create the group on the server through
 * groupSettings and then act on ChatSetActivity, checking local storage, the server's tables and
 * what peers receive. friend builds the Friend rows that tests sync into the app so those peers
 * can be offered in pickers.
 */
package com.example.dingtong.ui.home.chat.chat_set;

import static com.example.dingtong.ui.mail.Screens.back;
import static com.example.dingtong.ui.mail.Screens.click;
import static com.example.dingtong.ui.mail.Screens.next;
import static com.example.dingtong.ui.mail.Screens.open;
import static com.example.dingtong.ui.mail.Screens.row;
import static com.example.dingtong.ui.mail.Screens.text;
import static com.example.dingtong.ui.mail.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.example.dingtong.AppTestRunner;
import com.example.dingtong.ChatPeer;
import com.example.dingtong.Myapplication;
import com.example.dingtong.TestSupport;
import com.example.dingtong.entity.ChatObject;
import com.example.dingtong.mail.entity.Friend;
import com.example.dingtong.mail.entity.Group;
import com.example.dingtong.mail.entity.GroupUser;
import com.example.dingtong.ui.home.chat.ChatActivity;
import com.example.dingtong.ui.mail.choice.DeleteGroupUserActivity;
import com.example.dingtong.ui.mail.choice.GroupChoiceActivity;
import com.example.dingtong.ui.mail.choice.MailChoiceActivity;
import com.example.dingtong.ui.mail.user_base.GroupListActivity;
import com.google.gson.Gson;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import dingtong.saichuang.R;
import standin.ChatPaths;
import standin.ContactsPaths;
import standin.StandInServer;

/** A group made from friends, a message to its members, the notice, dissolving it; its settings (name, my nickname, QR code, members, owner, quitting) and the group list. */
@RunWith(AppTestRunner.class)
public class GroupChatTest {

    /**
     * Builds a friendship row from me to the peer, with the peer's id as both the row id and the
     * friend id and "peer" plus that id as remark and nickname; isblack and isDeleted are 0.
     */
    public static Friend friend(int me, ChatPeer peer) {
        Friend friend = new Friend();
        friend.setId(peer.userId);
        friend.setUserId(me);
        friend.setFriendId(peer.userId);
        friend.setRemark("peer" + peer.userId);
        friend.setFriendNickname("peer" + peer.userId);
        friend.setLetter("P");
        friend.setIsblack(0);
        friend.setIsDeleted(0);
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
            // Both the group and its chat row must exist before the chat is opened; group creation
            // is allowed 8 seconds.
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
            // The remark set on the local copy is what submitGroupRemark posts as the notice;
            // members receive it as group_notice and the open chat shows it.
            group.setRemark("meet at 3");
            GroupNoticeActivity notice = Robolectric.buildActivity(GroupNoticeActivity.class,
                    new Intent(app, GroupNoticeActivity.class).putExtra("group", new Gson().toJson(group))).setup().get();
            notice.submitGroupRemark();
            assertEquals("meet at 3", c.next("group_notice").getString("data"));
            assertTrue(ChatPeer.await(() -> "meet at 3".equals(chat.noticeText.getText().toString()), 5000));

            ChatGroupMgrActivity manage = Robolectric.buildActivity(ChatGroupMgrActivity.class,
                    new Intent(app, ChatGroupMgrActivity.class).putExtra("group", new Gson().toJson(group))).setup().get();
            // Dissolving removes the group and its chat row locally and sends remove_group to
            // members.
            manage.dissolveGroup();
            assertTrue(app.getGroups().isEmpty());
            assertTrue("its row leaves the list", app.getChatObjects(false).isEmpty());
            assertNotNull("members told", b.next("remove_group"));
        }
    }

    /** A group of me and the peers made on the server, as it reaches the app, and its settings screen once the members load. */
    ChatSetActivity groupSettings(Myapplication app, ChatPeer... peers) {
        // The peers' ids go in as the list's toString, so peers 5 and 7 post "[5, 7]". Creation
        // uses my token and waits until the app holds exactly one group and one chat row. The
        // settings screen opens on that chat row.
        JSONObject form = new JSONObject();
        List<Integer> ids = new ArrayList<>();
        for (ChatPeer peer : peers) {
            ids.add(peer.userId);
        }
        form.put("ids", ids.toString());
        TestSupport.post("/mail/group/createGroup", form, app.loadLoginUser().getToken());
        waitFor(() -> app.getGroups().size() == 1 && app.getChatObjects(false).size() == 1);
        return open(ChatSetActivity.class, new Intent(app, ChatSetActivity.class)
                .putExtra("chatObject", new Gson().toJson(app.getChatObjects(false).get(0))));
    }

    /** Types into the open edit dialog and confirms it. */
    static void answer(String text) {
        // Uses whichever dialog opened last, so the row tapped just before must be the one that
        // opens an edit dialog; awaitHttp lets the update finish before asserting.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_content)).setText(text);
        click(dialog.findViewById(R.id.tv_confirm));
        TestSupport.awaitHttp();
    }

    @Test
    public void groupRenamedMyNicknameSetItsCodeShownAndListed() throws Exception {
        Myapplication app = ChatPeer.appLoggedIn("13810000061");
        int me = app.loadLoginUser().getId();
        try (ChatPeer b = ChatPeer.login("13810000062", "pass1234")) {
            ChatSetActivity set = groupSettings(app, b);
            Integer groupId = set.group.getId();
            // The title counts two members: me and b.
            assertEquals("聊天信息(2)", text(set, R.id.tv_title));

            click(set, R.id.ll_group_name);
            // The name typed with spaces is kept without them, in the view, the local group, the
            // server table and b's group list.
            answer("同 事 群");
            assertEquals("同事群", text(set, R.id.tv_group_name));
            assertEquals("同事群", app.getGroupById(groupId).getName());
            assertEquals("同事群", StandInServer.table("/mail/group").get(groupId).getString("name"));
            assertEquals("what b's list shows", "同事群", ContactsPaths.groupsOf(b.userId).getJSONObject(0).getString("name"));

            click(set, R.id.ll_group_nickname);
            answer("小王");
            assertEquals("小王", text(set, R.id.tv_nickname));
            // selfIndex picks my own avatar in the member flexbox, whose label shows the new
            // nickname.
            assertEquals("小王", text(set.avatarFlexbox.getChildAt(set.selfIndex), R.id.tv_name));
            assertEquals("what b's member list shows", "小王", ChatPaths.member(groupId, me).getString("nickname"));

            click(set, R.id.ll_group_code);
            GroupQrCodeActivity code = open(GroupQrCodeActivity.class, next(set));
            assertEquals("群聊：同事群", text(code, R.id.tv_group_name));
            assertTrue(text(code, R.id.tv_tips).startsWith("该二维码7天内("));
            assertEquals(View.GONE, code.findViewById(R.id.ll_loading).getVisibility());

            GroupListActivity groups = open(GroupListActivity.class, new Intent(app, GroupListActivity.class));
            ListView rows = groups.findViewById(R.id.lv_group_list);
            // The ListView's rows have to be populated by its shadow before getChildAt or item
            // clicks see any.
            shadowOf(rows).populateItems();
            assertEquals("同事群", text(rows.getChildAt(0), R.id.tv_name));
            shadowOf(rows).performItemClick(0);
            Intent chat = next(groups);
            assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
            ChatObject opened = new Gson().fromJson(chat.getStringExtra("chatObject"), ChatObject.class);
            // The list opens a chat whose chatId is the group id and whose id is the stored chat
            // row's.
            assertEquals(groupId, opened.getChatId());
            assertEquals(app.getChatObjects(false).get(0).getId(), opened.getId());
        }
    }

    @Test
    public void membersAddedAndRemovedTheOwnerHandedOnAndIQuit() throws Exception {
        Myapplication app = ChatPeer.appLoggedIn("13810000071");
        int me = app.loadLoginUser().getId();
        try (ChatPeer b = ChatPeer.login("13810000072", "pass1234");
             ChatPeer c = ChatPeer.login("13810000073", "pass1234")) {
            List<Friend> friends = new ArrayList<>();
            friends.add(friend(me, b));
            friends.add(friend(me, c));
            app.syncFriends(friends);
            ChatSetActivity set = groupSettings(app, b);
            Integer groupId = set.group.getId();

            click(set.addUserView);
            Intent pick = next(set);
            MailChoiceActivity choice = open(MailChoiceActivity.class, pick);
            RecyclerView candidates = choice.findViewById(R.id.recy_list);
            // Only c is offered: b is already a member, and those are left out.
            assertEquals("members are not offered", 1, candidates.getAdapter().getItemCount());
            click(row(candidates, 0).findViewById(R.id.friend));
            click(choice, R.id.tv_create);
            TestSupport.awaitHttp();
            assertTrue(choice.isFinishing());
            assertNotNull("c is told", c.next("add_group"));
            // The settings screen gets its pick back as cancelled and is brought back with back;
            // after that it reloads, and the title shows three members.
            shadowOf(set).receiveResult(pick, Activity.RESULT_CANCELED, null);
            back(set);
            TestSupport.awaitHttp();
            assertEquals("聊天信息(3)", text(set, R.id.tv_title));

            click(set.subUserView);
            pick = next(set);
            DeleteGroupUserActivity delete = open(DeleteGroupUserActivity.class, pick);
            ListView rows = delete.findViewById(R.id.lv_mail);
            shadowOf(rows).populateItems();
            assertEquals("I am not offered", 2, rows.getCount());
            shadowOf(rows).performItemClick(delete.groupUsers.get(0).getUserId().equals(c.userId) ? 0 : 1);
            assertEquals("删除(1)", text(delete, R.id.tv_create));
            click(delete, R.id.tv_create);
            TestSupport.awaitHttp();
            assertTrue(delete.isFinishing());
            assertNotNull("c is told", c.next("remove_group"));
            // The server keeps me and b, in that order.
            assertEquals(List.of(me, b.userId), StandInServer.groupMembers(groupId));
            shadowOf(set).receiveResult(pick, Activity.RESULT_CANCELED, null);
            back(set);
            TestSupport.awaitHttp();
            assertEquals("聊天信息(2)", text(set, R.id.tv_title));

            click(set, R.id.ll_group_manager);
            pick = next(set);
            ChatGroupMgrActivity manage = open(ChatGroupMgrActivity.class, pick);
            click(manage, R.id.ll_update_manager_user);
            RecyclerView members = manage.bottomSheet.findViewById(R.id.recy_list);
            // Picks b's row in the bottom sheet, whichever position it has.
            int position = manage.groupListAdapter.getData().get(0).getUserId().equals(b.userId) ? 0 : 1;
            click(row(members, position).findViewById(R.id.friend));
            click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
            TestSupport.awaitHttp();
            assertTrue(manage.isFinishing());
            assertEquals((Integer) b.userId, StandInServer.table("/mail/group").get(groupId).getInteger("userId"));
            // Handing over ownership finishes the manager screen; its result, passed on, finishes
            // the settings screen too.
            shadowOf(set).receiveResult(pick, shadowOf(manage).getResultCode(), shadowOf(manage).getResultIntent());
            assertTrue(set.isFinishing());

            ChatSetActivity again = open(ChatSetActivity.class, set.getIntent());
            assertEquals("退出群聊", text(again, R.id.tv_quit));
            click(again, R.id.ll_quit_group);
            click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
            TestSupport.awaitHttp();
            assertTrue(again.isFinishing());
            assertTrue(app.getGroups().isEmpty());
            assertEquals("b keeps the group", List.of(b.userId), StandInServer.groupMembers(groupId));
            assertEquals(1, ContactsPaths.groupsOf(b.userId).getJSONObject(0).getIntValue("groupUserNum"));
        }
    }

    @Test
    public void aMutedGroupStaysMutedWhenItsMembersReload() throws Exception {
        Myapplication app = ChatPeer.appLoggedIn("13810005171");
        int me = app.loadLoginUser().getId();
        try (ChatPeer b = ChatPeer.login("13810005172", "pass1234")) {
            ChatSetActivity set = groupSettings(app, b);
            Integer groupId = set.group.getId();
            click(set.silenceSwitch);
            TestSupport.awaitHttp();
            // The switch sets my member row's normal field to 1 on the server.
            assertEquals(1, ChatPaths.member(groupId, me).getIntValue("normal"));

            click(set.addUserView);
            // Returning from the add picker reloads members; the switch must stay on and the
            // server value unchanged.
            shadowOf(set).receiveResult(next(set), Activity.RESULT_CANCELED, null);
            back(set);
            TestSupport.awaitHttp();
            assertTrue(set.silenceSwitch.isChecked());
            assertEquals(1, ChatPaths.member(groupId, me).getIntValue("normal"));
        }
    }

    @Test
    public void aBlankGroupNameIsRefused() throws Exception {
        Myapplication app = ChatPeer.appLoggedIn("13810000051");
        try (ChatPeer b = ChatPeer.login("13810000052", "pass1234")) {
            ChatSetActivity set = groupSettings(app, b);
            String name = set.group.getName();
            click(set, R.id.ll_group_name);
            answer(" \n ");
            // Whitespace alone is refused with a toast, and neither the view nor the server name
            // changes.
            assertEquals("群聊名称不能为空", ShadowToast.getTextOfLatestToast());
            assertEquals(name, text(set, R.id.tv_group_name));
            assertEquals(name, StandInServer.table("/mail/group").get(set.group.getId()).getString("name"));
        }
    }

    @Test
    public void aMemberTickedScrolledAwayAndBackIsUntickedByTheNextTap() throws Exception {
        Myapplication app = ChatPeer.appLoggedIn("13810000091");
        int me = app.loadLoginUser().getId();
        List<GroupUser> members = new ArrayList<>();
        // Thirty members with ids me+1 to me+30, enough that row 0 scrolls off screen.
        for (int i = 1; i <= 30; i++) {
            GroupUser member = new GroupUser();
            member.setUserId(me + i);
            member.setNickname("成员" + i);
            members.add(member);
        }
        Group group = new Group();
        group.setId(1);
        DeleteGroupUserActivity delete = open(DeleteGroupUserActivity.class, new Intent(app, DeleteGroupUserActivity.class)
                .putExtra("group", new Gson().toJson(group)).putExtra("groupUserList", new Gson().toJson(members)));
        ListView rows = delete.findViewById(R.id.lv_mail);
        // Idling lets the list lay out its rows before the tap.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        shadowOf(rows).performItemClick(0);
        assertEquals("删除(1)", text(delete, R.id.tv_create));
        // Selecting row 29 scrolls row 0 away so its view is recycled, and selecting row 0 brings
        // it back.
        rows.setSelection(29);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue("row 0 is scrolled away", rows.getFirstVisiblePosition() > 0);
        rows.setSelection(0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The second tap on the same member unticks it: the button loses its count and selectedIds
        // is empty.
        shadowOf(rows).performItemClick(0);
        assertEquals("删除", text(delete, R.id.tv_create));
        assertTrue(delete.selectedIds.isEmpty());
    }

    @Test
    public void aTickedGroupScrolledAwayLeavesItsTickOnNoOtherGroup() throws Exception {
        Myapplication app = (Myapplication) RuntimeEnvironment.getApplication();
        TestSupport.loginAs("13810000095", "pass1234");
        // Thirty local groups with ids 900001 to 900030, named with their number, more than fit on
        // screen.
        for (int i = 1; i <= 30; i++) {
            Group group = new Group();
            group.setId(900000 + i);
            group.setName("群" + i);
            app.insertGroup(group);
        }
        GroupChoiceActivity choice = open(GroupChoiceActivity.class, new Intent(app, GroupChoiceActivity.class).putExtra("messages", "[]"));
        RecyclerView rows = choice.recyclerView;
        // Measuring at exactly 720 by 600 and laying out gives the RecyclerView real child views
        // to tap and scroll.
        rows.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 720, 600);
        click(rows.getChildAt(0).findViewById(R.id.friend));
        assertEquals("完成(1)", text(choice, R.id.tv_create));
        // Twenty scrolls of 65 px, 1300 px in all, recycle rows. At each step every visible row
        // must show the tick only if it is the first group, and a failure reports the row's name.
        for (int step = 0; step < 20; step++) {
            rows.scrollBy(0, 65);
            for (int i = 0; i < rows.getChildCount(); i++) {
                View row = rows.getChildAt(i);
                boolean ticked = row.findViewById(R.id.im_selected).getVisibility() == View.VISIBLE;
                assertEquals(text(row, R.id.tv_name), "群1".equals(text(row, R.id.tv_name)), ticked);
            }
        }
    }
}
