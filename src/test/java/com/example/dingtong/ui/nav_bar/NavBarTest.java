/*
 * Drives MainActivity's navBarFragment through its icons, its more popup and its company popup.
 * setUp starts the server and logs in a new phone number as me before each test. main opens
 * MainActivity, and menu opens the more popup and clicks one item in it. Other accounts come from
 * Screens.otherUser and act through direct posts with their own tokens. waitFor polls until the
 * app's local friends or groups reflect a change made on the server.
 */
package com.example.dingtong.ui.nav_bar;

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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.example.dingtong.AppTestRunner;
import com.example.dingtong.MainActivity;
import com.example.dingtong.Myapplication;
import com.example.dingtong.TestSupport;
import com.example.dingtong.home.entity.LoginUser;
import com.example.dingtong.ui.mail.JoinGroupActivity;
import com.example.dingtong.ui.mail.Screens;
import com.example.dingtong.ui.mail.choice.MailChoiceActivity;
import com.example.dingtong.ui.mail.serach.SerachActivity;
import com.example.dingtong.ui.mail.user_base.AddFriendActivity;
import com.example.dingtong.ui.mail.user_base.GroupListActivity;
import com.example.dingtong.ui.mail.user_base.UserBaseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import dingtong.saichuang.R;
import standin.ContactsPaths;
import standin.StandInServer;

/** The top bar (search, add friend, create a group, scan a group's code, switch company). */
@RunWith(AppTestRunner.class)
public class NavBarTest {
    /**
     * The running application, used to read local friends, groups and the stored login user.
     */
    private Myapplication app;
    /**
     * The account logged in for the current test; its id and token tie server checks to this user.
     */
    private LoginUser me;

    @Before
    public void setUp() {
        TestSupport.startServer();
        app = (Myapplication) RuntimeEnvironment.getApplication();
        me = TestSupport.loginAs(Screens.newPhone(), "abc12345");
    }

    private MainActivity main() {
        return open(MainActivity.class, new Intent(app, MainActivity.class));
    }

    /**
     * Clicks the more icon first so that popupView is shown, then clicks the item with the given
     * id inside it.
     */
    private static void menu(MainActivity main, int item) {
        click(main.navBarFragment.moreIcon);
        click(main.navBarFragment.popupView.findViewById(item));
    }

    @Test
    public void searchAndAFriendAddedByPhoneWhoAccepts() {
        // A second account, whose username is typed into the search field below.
        JSONObject other = Screens.otherUser();
        MainActivity main = main();
        click(main.navBarFragment.searchIcon);
        assertEquals(SerachActivity.class.getName(), next(main).getComponent().getClassName());

        // The add-friend item also opens SerachActivity, this time with the add-friend title.
        menu(main, R.id.ll_add_friend);
        SerachActivity search = open(SerachActivity.class, next(main));
        assertEquals("添加好友", text(search, R.id.tv_view_title));
        type(search, R.id.et_content, other.getString("username"));
        click(search, R.id.ll_search_user);
        TestSupport.awaitHttp();
        UserBaseActivity card = open(UserBaseActivity.class, next(search));
        assertEquals(other.getString("nickname"), text(card, R.id.tv_name));
        click(card, R.id.ll_add_friend);
        AddFriendActivity add = open(AddFriendActivity.class, next(card));
        type(add, R.id.et_say_hello, "你好，我是同事");
        click(add, R.id.ll_add_friend);
        TestSupport.awaitHttp();
        assertTrue(add.isFinishing());

        // The request is read from server data by sender and receiver ids to check that the
        // greeting was kept.
        JSONObject request = ContactsPaths.pendingRequest(me.getId(), other.getInteger("id"));
        assertEquals("你好，我是同事", request.getString("tips"));
        JSONObject agree = new JSONObject();
        agree.put("sendUserId", me.getId());
        // other accepts with its own token. The app learns of this only later, so waitFor polls
        // until the friend appears locally.
        TestSupport.post("/mail/friends-request/agreeFriendRequest", agree, other.getString("token"));
        waitFor(() -> app.getFriendById(other.getInteger("id")) != null);
    }

    @Test
    public void aGroupIsCreatedFromChosenFriends() {
        JSONObject first = Screens.otherUser();
        JSONObject second = Screens.otherUser();
        Screens.befriend(me, first);
        Screens.befriend(me, second);
        MainActivity main = main();
        menu(main, R.id.ll_create_group);
        MailChoiceActivity choice = open(MailChoiceActivity.class, next(main));
        assertEquals("创建群聊", text(choice, R.id.tv_title));
        RecyclerView friends = choice.findViewById(R.id.recy_list);
        // Clicking two rows selects two friends, and the create button's label then shows a count
        // of 2.
        row(friends, 0).findViewById(R.id.friend).performClick();
        row(friends, 1).findViewById(R.id.friend).performClick();
        assertEquals("完成(2)", text(choice, R.id.tv_create));
        click(choice, R.id.tv_create);
        TestSupport.awaitHttp();

        assertTrue(choice.isFinishing());
        waitFor(() -> app.getGroups().size() == 1);
        Integer groupId = app.getGroups().get(0).getId();
        // The group has 3 members: the two chosen friends and me.
        assertEquals(3, StandInServer.groupMembers(groupId).size());
        assertTrue(StandInServer.groupMembers(groupId).contains(first.getInteger("id")));
        GroupListActivity groups = open(GroupListActivity.class, new Intent(main, GroupListActivity.class));
        assertEquals("群聊（1）", text(groups, R.id.tv_title));
        ListView groupRows = groups.findViewById(R.id.lv_group_list);
        // The ListView has no child rows until populateItems runs. The first row's name must match
        // the local group.
        shadowOf(groupRows).populateItems();
        assertEquals(app.getGroups().get(0).getName(), text(groupRows.getChildAt(0), R.id.tv_name));
    }

    @Test
    public void creatingAGroupWithNobodyChosenDoesNothing() {
        // The extra type 0 is passed directly, without going through the menu.
        MailChoiceActivity choice = open(MailChoiceActivity.class, new Intent(app, MailChoiceActivity.class).putExtra("type", 0));
        assertEquals("完成", text(choice, R.id.tv_create));
        click(choice, R.id.tv_create);
        TestSupport.awaitHttp();
        // With nobody chosen, the label has no count, the click leaves the screen open and no
        // group is created.
        assertFalse(choice.isFinishing());
        assertEquals(0, app.getGroups().size());
    }

    /**
     * Native graphics mode gives bitmaps decoded from the picture file real pixels, which reading
     * the code from the picture needs.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void scanningAGroupsCodeJoinsTheGroup() throws Exception {
        JSONObject owner = Screens.otherUser();
        JSONObject member = Screens.otherUser();
        JSONObject form = new JSONObject();
        // ids is sent as a JSON array string with one id. owner creates the group with member, so
        // the group has 2 members before me joins.
        form.put("ids", "[" + member.getInteger("id") + "]");
        form.put("name", "扫码群");
        Integer groupId = TestSupport.post("/mail/group/createGroup", form, owner.getString("token")).getJSONObject("data").getInteger("id");
        JSONObject codeForm = new JSONObject();
        codeForm.put("groupId", groupId);
        String code = TestSupport.post("/mail/group-user/getGroupQrCode", codeForm, owner.getString("token")).getString("qrCode");
        File picture = File.createTempFile("group", ".png");
        // The QR code value is a path, and the part after the last slash is the key into
        // StandInServer.FILES. For a value like a/files/x.png the key is x.png, and its bytes are
        // written to a temp PNG that is then offered as the picked picture.
        Files.write(picture.toPath(), StandInServer.FILES.get(code.substring(code.lastIndexOf('/') + 1)));

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = main();
        menu(main, R.id.ll_scan_code);
        Dialog scan = ShadowDialog.getLatestDialog();
        // Finds the album button in the scan dialog's decor view by its label and clicks it.
        clickButton((ViewGroup) scan.getWindow().getDecorView(), "相册");
        Intent pick = next(main);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The picture's file URI comes back as the content result, and the app reads the group's
        // code from that picture.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        TestSupport.awaitHttp();

        JoinGroupActivity join = open(JoinGroupActivity.class, next(main));
        // The join screen shows the group name with its current count of 2 and a join button.
        assertEquals("扫码群(2)", text(join, R.id.tv_group_name));
        assertEquals("加入群聊", text(join, R.id.tv_but));
        click(join, R.id.tv_but);
        TestSupport.awaitHttp();
        assertTrue(join.isFinishing());
        // The server now lists me as a member, and waitFor waits until the group also appears
        // locally.
        assertTrue(StandInServer.groupMembers(groupId).contains(me.getId()));
        waitFor(() -> app.getGroupById(groupId) != null);
    }

    /**
     * Walks the view tree depth first and clicks a Button whose text equals label. If no Button
     * matches, nothing is clicked.
     */
    private static void clickButton(ViewGroup root, String label) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof Button && label.equals(((Button) child).getText().toString())) {
                click(child);
                return;
            }
            if (child instanceof ViewGroup) {
                clickButton((ViewGroup) child, label);
            }
        }
    }

    @Test
    public void switchingTheCompanyRenewsTheLogin() {
        // Creates two companies as me. The bar is expected to show the one created second.
        for (String name : new String[]{"一号公司", "二号公司"}) {
            JSONObject company = new JSONObject();
            company.put("name", name);
            TestSupport.post("/work/company/createCompany", company, me.getToken());
        }
        // The user field of refreshToken is a JSON string. It is parsed into LoginUser and saved
        // before MainActivity opens, so the bar reads the renewed record.
        LoginUser renewed = com.alibaba.fastjson.JSON.parseObject(TestSupport.post("/sys/user/refreshToken", new JSONObject(), me.getToken()).getString("user"), LoginUser.class);
        app.saveLoginUserRecord(renewed);
        MainActivity main = main();
        assertEquals("二号公司", main.navBarFragment.companyNameText.getText().toString());

        click(main, R.id.ll_show_pop);
        TestSupport.awaitHttp();
        RecyclerView companies = main.navBarFragment.popMenu.companyList;
        // The company popup lists both companies, with the first one created at row 0. Picking it
        // updates both the stored user and the bar fragment's copy of loginUser.
        assertEquals(2, companies.getAdapter().getItemCount());
        assertEquals("一号公司", text(row(companies, 0), R.id.tv_company_name));
        row(companies, 0).performClick();
        TestSupport.awaitHttp();
        assertEquals("一号公司", app.loadLoginUser().getCompanyName());
        assertEquals("一号公司", main.navBarFragment.loginUser.getCompanyName());

        click(main, R.id.ll_show_pop);
        // The reopened popup offers the personal version, and choosing it hides the company name
        // in the bar.
        assertEquals("切换到个人版", main.navBarFragment.popMenu.tipsView.getText().toString());
        click(main.navBarFragment.popMenu.personalLayout);
        TestSupport.awaitHttp();
        assertFalse(main.navBarFragment.companyNameText.isShown());
    }
}
