package com.example.dingtong.ui.mail;

import static com.example.dingtong.ui.mail.Screens.click;
import static com.example.dingtong.ui.mail.Screens.next;
import static com.example.dingtong.ui.mail.Screens.open;
import static com.example.dingtong.ui.mail.Screens.row;
import static com.example.dingtong.ui.mail.Screens.text;
import static com.example.dingtong.ui.mail.Screens.type;
import static com.example.dingtong.ui.mail.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.example.dingtong.AppTestRunner;
import com.example.dingtong.MainActivity;
import com.example.dingtong.Myapplication;
import com.example.dingtong.TestSupport;
import com.example.dingtong.home.entity.LoginUser;
import com.example.dingtong.ui.mail.tag.AddTagActivity;
import com.example.dingtong.ui.mail.tag.TagManagerActivity;
import com.example.dingtong.ui.mail.user_base.AddFriendActivity;
import com.example.dingtong.ui.mail.user_base.NewFriendActivity;
import com.example.dingtong.ui.mail.user_base.RemarkAndTagActivity;
import com.example.dingtong.ui.mail.user_base.UserBaseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import dingtong.saichuang.R;
import standin.ContactsPaths;

/** Issue 3, job 5: the contacts tab, friend requests, the user card, remarks and tags, friend settings. */
@RunWith(AppTestRunner.class)
public class ContactsTest {
    private Myapplication app;
    private LoginUser me;

    @Before
    public void setUp() {
        TestSupport.startServer();
        app = (Myapplication) RuntimeEnvironment.getApplication();
        me = TestSupport.loginAs(Screens.newPhone(), "abc12345");
    }

    private MainActivity contactsTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.awaitHttp();
        main.navView.setSelectedItemId(R.id.navigation_mail);
        TestSupport.awaitHttp();
        return main;
    }

    private static RecyclerView list(MainActivity main) {
        return main.mailFragment.contactsFragment.recyclerView;
    }

    @Test
    public void aFriendRequestIsAcceptedFromTheNewFriendsScreen() {
        JSONObject other = Screens.otherUser();
        MainActivity main = contactsTab();
        JSONObject request = new JSONObject();
        request.put("acceptUserId", me.getId());
        request.put("tips", "我是老同学");
        TestSupport.post("/mail/friends-request/addFirendsRequest", request, other.getString("token"));
        waitFor(() -> app.getFriendRequestCount() == 1);
        main.refreshMailCount();
        TestSupport.awaitHttp();

        View newFriends = row(list(main), 0);
        assertEquals("新的朋友", text(newFriends, R.id.tv_name));
        assertEquals("1", text(newFriends, R.id.tv_msg_count));
        newFriends.findViewById(R.id.friend).performClick();
        NewFriendActivity requests = open(NewFriendActivity.class, next(main));
        ListView requestList = requests.findViewById(R.id.lv_friend_request);
        shadowOf(requestList).populateItems();
        View item = requestList.getChildAt(0);
        assertEquals(other.getString("nickname"), text(item, R.id.tv_name));
        assertEquals("我是老同学", text(item, R.id.tv_content));
        assertTrue(item.findViewById(R.id.tv_agree).isShown());

        shadowOf(requestList).performItemClick(0);
        UserBaseActivity card = open(UserBaseActivity.class, next(requests));
        assertTrue(card.findViewById(R.id.ll_verify).isShown());
        assertEquals("我是老同学", text(card, R.id.tv_add_tips));
        click(card, R.id.ll_verify);
        AddFriendActivity agree = open(AddFriendActivity.class, next(card));
        assertEquals("通过朋友验证", text(agree, R.id.tv_title));
        click(agree, R.id.ll_add_friend);
        TestSupport.awaitHttp();
        TestSupport.awaitHttp();

        assertTrue(agree.isFinishing());
        assertNotNull(ContactsPaths.friendRow(other.getInteger("id"), me.getId()));
        waitFor(() -> list(main).getAdapter().getItemCount() == 5);
        View friend = row(list(main), 4);
        assertEquals(other.getString("nickname"), text(friend, R.id.tv_name));
        assertEquals("1个朋友", text(friend, R.id.tv_friend_num));
        assertEquals(0, app.getFriendRequestCount());
    }

    @Test
    public void friendsStandUnderTheLettersOfTheirRemarks() {
        JSONObject zoe = Screens.otherUser();
        JSONObject ming = Screens.otherUser();
        Screens.befriend(me, zoe);
        Screens.befriend(me, ming);
        for (Object[] remark : new Object[][]{{zoe, "Zoe"}, {ming, "阿明"}}) {
            JSONObject row = ContactsPaths.friendRow(me.getId(), ((JSONObject) remark[0]).getInteger("id"));
            JSONObject form = new JSONObject();
            form.put("id", row.getInteger("id"));
            form.put("remark", remark[1]);
            TestSupport.post("/mail/friend/friendUpdate", form, me.getToken());
        }
        MainActivity main = contactsTab();

        assertEquals(6, list(main).getAdapter().getItemCount());
        assertEquals("阿明", text(row(list(main), 4), R.id.tv_name));
        assertEquals("A", main.mailFragment.contactsFragment.friends.get(4).getLetter());
        assertEquals("Zoe", text(row(list(main), 5), R.id.tv_name));
        assertEquals("Z", main.mailFragment.contactsFragment.friends.get(5).getLetter());
        assertEquals("2个朋友", text(row(list(main), 5), R.id.tv_friend_num));
        assertFalse(row(list(main), 4).findViewById(R.id.tv_friend_num).isShown());
    }

    @Test
    public void aRemarkAndATagAreKeptForTheFriend() {
        JSONObject other = Screens.otherUser();
        Screens.befriend(me, other);
        MainActivity main = contactsTab();
        row(list(main), 4).findViewById(R.id.friend).performClick();
        UserBaseActivity card = open(UserBaseActivity.class, next(main));
        assertEquals(other.getString("nickname"), text(card, R.id.tv_name));
        assertTrue(card.findViewById(R.id.ll_send_msg).isShown());

        click(card, R.id.ll_setRemark);
        Intent remarkIntent = next(card);
        RemarkAndTagActivity remark = open(RemarkAndTagActivity.class, remarkIntent);
        click(remark, R.id.ll_add_tag);
        Intent tagIntent = next(remark);
        AddTagActivity tags = open(AddTagActivity.class, tagIntent);
        tags.tagInput.setText("同事");
        tags.tagInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        click(tags, R.id.tv_complete);
        TestSupport.awaitHttp();
        assertTrue(tags.isFinishing());
        shadowOf(remark).receiveResult(tagIntent, shadowOf(tags).getResultCode(), shadowOf(tags).getResultIntent());
        Screens.back(remark);
        assertEquals("同事", text(remark, R.id.tv_tag));

        type(remark, R.id.et_remark, "老王");
        type(remark, R.id.et_phone, "13912345678");
        click(remark, R.id.tv_save);
        TestSupport.awaitHttp();
        assertTrue(remark.isFinishing());
        JSONObject row = ContactsPaths.friendRow(me.getId(), other.getInteger("id"));
        assertEquals("老王", row.getString("remark"));
        assertEquals("13912345678", row.getString("phone"));
        shadowOf(card).receiveResult(remarkIntent, shadowOf(remark).getResultCode(), shadowOf(remark).getResultIntent());
        Screens.back(card);
        assertEquals("老王", text(card, R.id.tv_name));
        assertEquals("13912345678", text(card, R.id.tv_phone));

        waitFor(() -> "老王".equals(main.mailFragment.contactsFragment.friends.get(4).getRemark()));
        assertEquals("L", main.mailFragment.contactsFragment.friends.get(4).getLetter());
        TagManagerActivity tagList = open(TagManagerActivity.class, new Intent(main, TagManagerActivity.class));
        RecyclerView tagRows = tagList.findViewById(R.id.recy_list);
        assertEquals("同事(1)", text(row(tagRows, 0), R.id.tv_tag_name));
        assertEquals("老王", text(row(tagRows, 0), R.id.tv_friends));
    }
}
