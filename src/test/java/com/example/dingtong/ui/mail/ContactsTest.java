/*
 * Exercises the contacts tab against the test server that TestSupport starts, with a freshly
 * logged-in user per test. Tests create other users, friendships, remarks, groups and posts
 * through HTTP posts or Screens helpers. They then walk the screens by opening each intent the
 * previous screen started, and check both the views and the server rows read through
 * ContactsPaths. Results between screens are handed back by hand with receiveResult, followed by
 * Screens.back to pause and resume the receiving screen. The contacts list has four fixed rows
 * before the friends, with "新的朋友" at row 0, so a single friend sits at row 4.
 */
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

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.example.dingtong.AppTestRunner;
import com.example.dingtong.MainActivity;
import com.example.dingtong.Myapplication;
import com.example.dingtong.TestSupport;
import com.example.dingtong.home.entity.LoginUser;
import com.example.dingtong.ui.mail.tag.AddTagActivity;
import com.example.dingtong.ui.mail.tag.TagManagerActivity;
import com.example.dingtong.entity.ChatObject;
import com.example.dingtong.entity.Video;
import com.example.dingtong.ui.home.chat.ChatActivity;
import com.example.dingtong.ui.mail.fragments.DynamicFragment;
import com.example.dingtong.ui.mail.serach.SearchMsgAdapter;
import com.example.dingtong.ui.mail.serach.SerachActivity;
import com.example.dingtong.ui.mail.user_base.AddFriendActivity;
import com.example.dingtong.ui.mail.user_base.ContactsFriendActivity;
import com.example.dingtong.ui.mail.user_base.ContactsFriendAdapter;
import com.example.dingtong.ui.mail.user_base.DataSetActivity;
import com.example.dingtong.ui.mail.user_base.FriendPermitionActivity;
import com.example.dingtong.ui.mail.user_base.NewFriendActivity;
import com.example.dingtong.ui.mail.user_base.RemarkAndTagActivity;
import com.example.dingtong.ui.mail.user_base.UserBaseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import dingtong.saichuang.R;
import standin.ContactsPaths;
import standin.StandInServer;

/** The contacts tab, friend requests, the user card, remarks and tags, friend settings. */
@RunWith(AppTestRunner.class)
public class ContactsTest {
    private Myapplication app;
    /**
     * The user logged in by setUp. Its id and token address every request made on its behalf.
     */
    private LoginUser me;

    @Before
    public void setUp() {
        // The server is started before the login in the next lines.
        TestSupport.startServer();
        app = (Myapplication) RuntimeEnvironment.getApplication();
        // Screens.newPhone builds the number from the clock, so each test logs in a different
        // user.
        me = TestSupport.loginAs(Screens.newPhone(), "abc12345");
    }

    /**
     * Opens MainActivity, switches to the mail tab, and waits for its HTTP requests so the
     * contacts list is loaded before rows are read.
     */
    private MainActivity contactsTab() {
        MainActivity main = open(MainActivity.class, new Intent(app, MainActivity.class));
        main.navView.setSelectedItemId(R.id.navigation_mail);
        TestSupport.awaitHttp();
        return main;
    }

    /** The other user asks to become my friend; the request reaches this device. */
    private void requestFriendship(JSONObject other) {
        // Posted with the other user's token, so the server records them as sender and me as
        // acceptUserId.
        JSONObject request = new JSONObject();
        request.put("acceptUserId", me.getId());
        request.put("tips", "我是老同学");
        TestSupport.post("/mail/friends-request/addFirendsRequest", request, other.getString("token"));
        // The request arrives over the chat connection on another thread. waitFor idles the main
        // looper for up to 10 s until the app counts exactly one request.
        waitFor(() -> app.getFriendRequestCount() == 1);
    }

    private static RecyclerView list(MainActivity main) {
        return main.mailFragment.contactsFragment.recyclerView;
    }

    @Test
    public void aFriendRequestIsAcceptedFromTheNewFriendsScreen() {
        JSONObject other = Screens.otherUser();
        MainActivity main = contactsTab();
        requestFriendship(other);
        // Asks the tab to reload its badge, so row 0 shows the pending count "1".
        main.refreshMailCount();
        TestSupport.awaitHttp();

        View newFriends = row(list(main), 0);
        assertEquals("新的朋友", text(newFriends, R.id.tv_name));
        assertEquals("1", text(newFriends, R.id.tv_msg_count));
        newFriends.findViewById(R.id.friend).performClick();
        NewFriendActivity requests = open(NewFriendActivity.class, next(main));
        ListView requestList = requests.findViewById(R.id.lv_friend_request);
        // Builds the ListView's item views, which Robolectric does not lay out by itself, so
        // getChildAt(0) exists.
        shadowOf(requestList).populateItems();
        View item = requestList.getChildAt(0);
        assertEquals(other.getString("nickname"), text(item, R.id.tv_name));
        assertEquals("我是老同学", text(item, R.id.tv_content));
        assertTrue(item.findViewById(R.id.tv_agree).isShown());

        // Clicking the request opens the requester's card with the verification section and its
        // tips.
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
        // The row read here is the one owned by the requester, with other's id first; the later
        // tests read rows with my id first.
        assertNotNull(ContactsPaths.friendRow(other.getInteger("id"), me.getId()));
        // The list refreshes asynchronously: four fixed rows plus one new friend make 5.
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
        // Gives each friend a remark: the friend row with my id first supplies the row id, and
        // friendUpdate is posted with my token.
        for (Object[] remark : new Object[][]{{zoe, "Zoe"}, {ming, "阿明"}}) {
            JSONObject row = ContactsPaths.friendRow(me.getId(), ((JSONObject) remark[0]).getInteger("id"));
            JSONObject form = new JSONObject();
            form.put("id", row.getInteger("id"));
            form.put("remark", remark[1]);
            TestSupport.post("/mail/friend/friendUpdate", form, me.getToken());
        }
        MainActivity main = contactsTab();

        // Four fixed rows plus two friends.
        assertEquals(6, list(main).getAdapter().getItemCount());
        // Friends are grouped by letters taken from their remarks. "阿明" gets A and comes before
        // "Zoe" under Z, the reverse of the befriend order.
        assertEquals("阿明", text(row(list(main), 4), R.id.tv_name));
        assertEquals("A", main.mailFragment.contactsFragment.friends.get(4).getLetter());
        assertEquals("Zoe", text(row(list(main), 5), R.id.tv_name));
        assertEquals("Z", main.mailFragment.contactsFragment.friends.get(5).getLetter());
        assertEquals("2个朋友", text(row(list(main), 5), R.id.tv_friend_num));
        // The friend count appears only on the last row, so row 4 hides it while row 5 shows
        // "2个朋友".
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

        // Remark screen, then tag screen. The Enter key turns the typed text into a selected tag,
        // and tv_complete saves it.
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
        // The activities are built separately, so the tag screen's result code and intent are
        // passed to the remark screen by hand. back() then pauses and resumes it before tv_tag is
        // read.
        shadowOf(remark).receiveResult(tagIntent, shadowOf(tags).getResultCode(), shadowOf(tags).getResultIntent());
        Screens.back(remark);
        assertEquals("同事", text(remark, R.id.tv_tag));

        type(remark, R.id.et_remark, "老王");
        type(remark, R.id.et_phone, "13912345678");
        click(remark, R.id.tv_save);
        TestSupport.awaitHttp();
        assertTrue(remark.isFinishing());
        // The save reached the server: the friend row with my id first now holds both the remark
        // and the phone number.
        JSONObject row = ContactsPaths.friendRow(me.getId(), other.getInteger("id"));
        assertEquals("老王", row.getString("remark"));
        assertEquals("13912345678", row.getString("phone"));
        // Hands the remark screen's result to the card, whose name and phone then show the remark
        // "老王" and the saved number.
        shadowOf(card).receiveResult(remarkIntent, shadowOf(remark).getResultCode(), shadowOf(remark).getResultIntent());
        Screens.back(card);
        assertEquals("老王", text(card, R.id.tv_name));
        assertEquals("13912345678", text(card, R.id.tv_phone));

        // The contacts list catches up asynchronously, and the friend's letter then follows the
        // new remark: L.
        waitFor(() -> "老王".equals(main.mailFragment.contactsFragment.friends.get(4).getRemark()));
        assertEquals("L", main.mailFragment.contactsFragment.friends.get(4).getLetter());
        TagManagerActivity tagList = open(TagManagerActivity.class, new Intent(main, TagManagerActivity.class));
        RecyclerView tagRows = tagList.findViewById(R.id.recy_list);
        // The tag list shows the tag with its member count in brackets, and the member by remark.
        assertEquals("同事(1)", text(row(tagRows, 0), R.id.tv_tag_name));
        assertEquals("老王", text(row(tagRows, 0), R.id.tv_friends));
    }

    @Test
    public void aFailedAcceptCanBeTriedAgain() {
        JSONObject other = Screens.otherUser();
        MainActivity main = contactsTab();
        requestFriendship(other);
        // Opens the accept screen directly, with type 1 and the first stored request serialized by
        // Gson as "data".
        Intent intent = new Intent(main, AddFriendActivity.class).putExtra("type", 1)
                .putExtra("data", new Gson().toJson(app.getFriendRequests().get(0)));
        AddFriendActivity agree = open(AddFriendActivity.class, intent);
        String agreePath = "/mail/friends-request/agreeFriendRequest";
        // The agree path fails only while this click runs. The screen must stay open and the
        // request must stay counted, so a second click can succeed.
        TestSupport.failing(agreePath, () -> click(agree, R.id.ll_add_friend));
        assertFalse(agree.isFinishing());
        assertEquals(1, app.getFriendRequestCount());

        click(agree, R.id.ll_add_friend);
        TestSupport.awaitHttp();
        assertTrue(agree.isFinishing());
        assertNotNull(ContactsPaths.friendRow(other.getInteger("id"), me.getId()));
        assertEquals(0, app.getFriendRequestCount());
    }

    @Test
    public void aTagEnteredBeforeTheTagListArrivesIsAdded() {
        JSONObject other = Screens.otherUser();
        Screens.befriend(me, other);
        String tagListPath = "/mail/tag/tagList";
        CountDownLatch entered = new CountDownLatch(1);
        // holdAnswer keeps the tag-list request from being answered until the latch is counted
        // down, so the tag is typed while the list is still loading.
        StandInServer.Handler answer = TestSupport.holdAnswer(tagListPath, entered);
        AddTagActivity tags;
        try {
            JSONObject friend = new JSONObject();
            friend.put("userId", me.getId());
            friend.put("friendId", other.getInteger("id"));
            Intent intent = new Intent(app, AddTagActivity.class).putExtra("friendStr", friend.toJSONString());
            tags = Robolectric.buildActivity(AddTagActivity.class, intent).setup().get();
            tags.tagInput.setText("同事");
            tags.tagInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            entered.countDown();
            TestSupport.awaitHttp();
        } finally {
            // Puts the handler returned by holdAnswer back under the path, even when a step inside
            // the try throws.
            StandInServer.PATHS.put(tagListPath, answer);
        }
        // The tag typed before the list arrived must survive the list's arrival.
        assertEquals(1, tags.selectedTags.size());
        assertEquals("同事", tags.selectedTags.get(0).getContent());
        click(tags, R.id.tv_complete);
        TestSupport.awaitHttp();
        assertTrue(tags.isFinishing());
        // Completing the tag screen finishes it with result code 999.
        assertEquals(999, shadowOf(tags).getResultCode());
    }

    /**
     * Opens the card of the friend at row 4, the first row after the fixed entries.
     */
    private UserBaseActivity friendCard(MainActivity main) {
        row(list(main), 4).findViewById(R.id.friend).performClick();
        return open(UserBaseActivity.class, next(main));
    }

    @Test
    public void friendPermissionsAreKeptOnTheServer() {
        JSONObject other = Screens.otherUser();
        Screens.befriend(me, other);
        MainActivity main = contactsTab();
        UserBaseActivity card = friendCard(main);
        click(card, R.id.ll_permission);
        FriendPermitionActivity permissions = open(FriendPermitionActivity.class, next(card));
        ((Switch) permissions.findViewById(R.id.not_look_me)).setChecked(true);
        // Each switch change is posted at once, so the request is awaited before the next switch
        // or the row is read.
        TestSupport.awaitHttp();
        ((Switch) permissions.findViewById(R.id.not_look_him)).setChecked(true);
        TestSupport.awaitHttp();

        JSONObject row = ContactsPaths.friendRow(me.getId(), other.getInteger("id"));
        // A checked "not" switch is stored as 0 on the server and in the app's friend cache;
        // unchecking it brings lookme back to 1.
        assertEquals(Integer.valueOf(0), row.getInteger("lookme"));
        assertEquals(Integer.valueOf(0), row.getInteger("lookhim"));
        assertEquals(Integer.valueOf(0), app.getFriendById(other.getInteger("id")).getLookme());
        ((Switch) permissions.findViewById(R.id.not_look_me)).setChecked(false);
        TestSupport.awaitHttp();
        assertEquals(Integer.valueOf(1), row.getInteger("lookme"));
    }

    @Test
    public void aBlacklistedFriendLeavesTheListAndADeletedOneIsGone() {
        JSONObject blocked = Screens.otherUser();
        JSONObject deleted = Screens.otherUser();
        Screens.befriend(me, blocked);
        Screens.befriend(me, deleted);
        MainActivity main = contactsTab();
        Integer blockedId = blocked.getInteger("id");
        // Both friends have no remark, so their order is not fixed. The blocked friend's row is
        // chosen by friend id: 4 if it matches, else 5.
        int blockedRow = main.mailFragment.contactsFragment.friends.get(4).getFriendId().equals(blockedId) ? 4 : 5;

        row(list(main), blockedRow).findViewById(R.id.friend).performClick();
        UserBaseActivity card = open(UserBaseActivity.class, next(main));
        click(card, R.id.im_more);
        Intent settingsIntent = next(card);
        DataSetActivity settings = open(DataSetActivity.class, settingsIntent);
        ((Switch) settings.findViewById(R.id.sw_add_black)).setChecked(true);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("加入黑名单", text(confirm.getWindow().getDecorView(), R.id.tv_title));
        confirm.findViewById(R.id.tv_confirm).performClick();
        TestSupport.awaitHttp();
        assertEquals(Integer.valueOf(1), ContactsPaths.friendRow(me.getId(), blockedId).getInteger("isblack"));
        // The settings screen's result goes to the card with no data, after which the card shows
        // the blacklist tip.
        shadowOf(card).receiveResult(settingsIntent, shadowOf(settings).getResultCode(), null);
        assertTrue(card.findViewById(R.id.tv_black_tips).isShown());
        // A blacklisted friend leaves the list: 5 rows remain, with the other friend at row 4.
        waitFor(() -> list(main).getAdapter().getItemCount() == 5);
        assertEquals(deleted.getInteger("id"), main.mailFragment.contactsFragment.friends.get(4).getFriendId());

        // Pauses and resumes the main screen so it shows the current list before the remaining
        // friend's card is opened from row 4.
        Screens.back(main);
        card = friendCard(main);
        click(card, R.id.im_more);
        settingsIntent = next(card);
        settings = open(DataSetActivity.class, settingsIntent);
        click(settings, R.id.ll_delete_friend);
        // Deleting asks for confirmation in a dialog as well.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        TestSupport.awaitHttp();
        assertTrue(settings.isFinishing());
        // After the deletion there is no server row, no friend in the app's cache, and a list back
        // to its four fixed rows.
        assertNull(ContactsPaths.friendRow(me.getId(), deleted.getInteger("id")));
        shadowOf(card).receiveResult(settingsIntent, shadowOf(settings).getResultCode(), null);
        assertTrue(card.isFinishing());
        assertNull(app.getFriendById(deleted.getInteger("id")));
        waitFor(() -> list(main).getAdapter().getItemCount() == 4);
    }

    @Test
    public void peopleOfTheAddressBookWhoUseTheAppAreListed() {
        JSONObject other = Screens.otherUser();
        String phone = other.getString("username");
        // One entry is the registered user's number written with separators. For example,
        // 13712345678 becomes "137 1234-5678". The other entry is a number no user has.
        AddressBook.install().add("王同学", phone.substring(0, 3) + " " + phone.substring(3, 7) + "-" + phone.substring(7)).add("没注册的人", "10000000000");
        // Granted before the screens open, since the contacts screen queries the address book when
        // it loads.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        MainActivity main = contactsTab();
        row(list(main), 0).findViewById(R.id.friend).performClick();
        NewFriendActivity requests = open(NewFriendActivity.class, next(main));
        click(requests, R.id.ll_phone_contacts);
        ContactsFriendActivity contacts = open(ContactsFriendActivity.class, next(requests));
        TestSupport.awaitHttp();

        RecyclerView people = contacts.findViewById(R.id.rc_list);
        // Only the address-book entry that belongs to a user is listed, and its number is shown
        // without the separators.
        assertEquals(1, ((ContactsFriendAdapter) people.getAdapter()).getData().size());
        View person = row(people, 0);
        assertEquals("王同学", text(person, R.id.tv_name));
        assertEquals(phone, text(person, R.id.tv_phone));
        person.performClick();
        UserBaseActivity card = open(UserBaseActivity.class, next(contacts));
        assertEquals(other.getString("nickname"), text(card, R.id.tv_name));
        // The person is not yet a friend, so the card offers add-friend and hides send-message.
        assertTrue(card.findViewById(R.id.ll_add_friend).isShown());
        assertFalse(card.findViewById(R.id.ll_send_msg).isShown());
    }

    @Test
    public void searchFindsFriendsGroupsAndChatsAndOpensThem() {
        JSONObject other = Screens.otherUser();
        Screens.befriend(me, other);
        JSONObject form = new JSONObject();
        form.put("id", ContactsPaths.friendRow(me.getId(), other.getInteger("id")).getInteger("id"));
        form.put("remark", "老王");
        TestSupport.post("/mail/friend/friendUpdate", form, me.getToken());
        JSONObject group = new JSONObject();
        // Group members are sent as a JSON array in a string, e.g. "[42]" for a member with id 42.
        group.put("ids", "[" + other.getInteger("id") + "]");
        group.put("name", "王家群");
        TestSupport.post("/mail/group/createGroup", group, me.getToken());
        MainActivity main = contactsTab();
        // Delivers a text message from the other user to me. waitFor then polls the app's chat
        // search for "王总" with 4 until it finds exactly one chat.
        ContactsPaths.tell(me.getId(), ContactsPaths.message("user", "text", other.getInteger("id"), me.getId(), "王总明天开会"));
        waitFor(() -> app.searchChatObjects("王总", 4).size() == 1);

        click(main.mailFragment.rootView.findViewById(R.id.im_search));
        SerachActivity search = open(SerachActivity.class, next(main));
        // The single character "王" matches the friend's remark, the group name and the message, so
        // all three result sections show.
        type(search, R.id.et_content, "王");
        assertTrue(search.findViewById(R.id.ll_friend_list).isShown());
        assertEquals("老王", text(row(search.findViewById(R.id.lv_user_list), 0), R.id.tv_name));
        assertTrue(search.findViewById(R.id.ll_group_list).isShown());
        assertEquals("王家群", text(row(search.findViewById(R.id.lv_group_list), 0), R.id.tv_name));
        assertTrue(search.findViewById(R.id.ll_record_list).isShown());
        View record = row(search.findViewById(R.id.lv_record_list), 0);
        assertEquals("1条相关记录", text(record, R.id.tv_content));
        assertEquals("王", text(search, R.id.tv_search_tip));

        row(search.findViewById(R.id.lv_user_list), 0).findViewById(R.id.friend).performClick();
        Intent chat = next(search);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat intent carries the chat object as JSON under "chatObject", named by the
        // friend's remark.
        assertEquals("老王", new Gson().fromJson(chat.getStringExtra("chatObject"), ChatObject.class).getName());
        Screens.back(search);
        // Clicking the record opens another search screen scoped to that chat, listing its one
        // matching message.
        record.findViewById(R.id.chat_item).performClick();
        SerachActivity inChat = open(SerachActivity.class, next(search));
        RecyclerView messages = inChat.findViewById(R.id.lv_msg_list);
        assertTrue(inChat.findViewById(R.id.ll_msg).isShown());
        assertEquals(1, ((SearchMsgAdapter) messages.getAdapter()).getData().size());
    }

    @Test
    public void anEmptySearchShowsTheKindsAgainAndAnUnknownNumberFindsNobody() {
        SerachActivity search = open(SerachActivity.class, new Intent(app, SerachActivity.class));
        // A number no user has shows only the search-user entry. Clicking it ends in the toast
        // "暂无结果", and no screen is started.
        type(search, R.id.et_content, "10000000000");
        assertTrue(search.findViewById(R.id.ll_search_user).isShown());
        assertFalse(search.findViewById(R.id.ll_search_detail).isShown());
        click(search, R.id.ll_search_user);
        TestSupport.awaitHttp();
        assertEquals("暂无结果", ShadowToast.getTextOfLatestToast());
        assertNull(next(search));

        // Clearing the text hides the user entry and the friend results, and shows the kinds of
        // search again.
        type(search, R.id.et_content, "");
        assertTrue(search.findViewById(R.id.ll_search_detail).isShown());
        assertFalse(search.findViewById(R.id.ll_search_user).isShown());
        assertFalse(search.findViewById(R.id.ll_friend_list).isShown());
    }

    /**
     * Publishes a post by the author: the content is a URL under the server's /files path named by
     * the remark, with permissionType 0.
     */
    private static void post(JSONObject author, String remark) {
        JSONObject post = new JSONObject();
        post.put("content", StandInServer.baseUrl + "/files/" + remark + ".mp4");
        post.put("remark", remark);
        post.put("permissionType", 0);
        TestSupport.post("/find/information/addInformation", post, author.getString("token"));
    }

    @Test
    public void theFeedPageShowsFriendsPostsButNotThoseOfAFriendIDontLookAt() {
        JSONObject friend = Screens.otherUser();
        JSONObject hidden = Screens.otherUser();
        JSONObject stranger = Screens.otherUser();
        Screens.befriend(me, friend);
        Screens.befriend(me, hidden);
        // Sets lookhim to 0 on my row for this friend, the same value the not_look_him switch
        // stores. The feed then leaves out that friend's post.
        ContactsPaths.friendRow(me.getId(), hidden.getInteger("id")).put("lookhim", 0);
        post(friend, "周末团建");
        post(hidden, "不看他的动态");
        post(stranger, "陌生人的动态");
        MainActivity main = contactsTab();
        // Page 1 of the mail fragment's pager is the feed; switching to it starts its request.
        main.mailFragment.viewPager.setCurrentItem(1);
        TestSupport.awaitHttp();

        List<Video> feed = main.mailFragment.dynamicFragment.videos;
        // Of three posts only the friend's is shown: the stranger is not a friend and the hidden
        // friend is filtered.
        assertEquals(1, feed.size());
        assertEquals(friend.getInteger("id"), feed.get(0).userId);
        assertEquals(1, main.mailFragment.dynamicFragment.sdAdapter.getItemCount());
    }

    @Test
    public void followingSomeoneFromAPostsLikesMarksTheirPostsFollowed() {
        JSONObject friend = Screens.otherUser();
        Screens.befriend(me, friend);
        post(friend, "新机调试");
        MainActivity main = contactsTab();
        main.mailFragment.viewPager.setCurrentItem(1);
        TestSupport.awaitHttp();
        DynamicFragment feed = main.mailFragment.dynamicFragment;
        JSONObject like = new JSONObject();
        like.put("informationId", feed.videos.get(0).getId());
        like.put("state", 1);
        // The friend likes the post with their own token.
        TestSupport.post("/find/like/likeVideo", like, friend.getString("token"));
        // the friend liked their own post and I don't follow them yet
        StandInServer.table("/find/like").values().stream().filter(l -> l.getInteger("informationId").equals(feed.videos.get(0).getId()))
                .forEach(l -> l.put("focusState", 0));

        // Clicking tv_comment on the first post loads its likes into likeRecyclerView; following
        // from the first like must mark the post followed.
        click(row(feed.videoRecyclerView, 0).findViewById(R.id.tv_comment));
        TestSupport.awaitHttp();
        click(row(feed.likeRecyclerView, 0).findViewById(R.id.ll_focus));
        TestSupport.awaitHttp();
        assertTrue(feed.videos.get(0).isFocusFlag());
    }
}
