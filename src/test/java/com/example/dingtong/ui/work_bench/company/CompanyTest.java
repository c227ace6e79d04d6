/*
 * Robolectric tests that drive the company screens against a live backend reached through
 * TestSupport, covering creating and joining a company, the authentication fee, dissolving, roles,
 * handing over, chat invitations, and accounts, invoices and industry. Each test logs in with its
 * own phone numbers and creates its own company, so the tests do not share server state. A test
 * fills views and clicks them, then waits on TestSupport.awaitHttp before it asserts. Screens
 * opened for a result are built from the captured intent, and their result is handed back with
 * receiveResult. The server state is then read back by posting to the same endpoints the app uses.
 */
package com.example.dingtong.ui.work_bench.company;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.Utils;
import com.example.dingtong.ChatPeer;
import com.example.dingtong.Myapplication;
import com.example.dingtong.TestSupport;
import com.example.dingtong.home.entity.LoginUser;
import com.example.dingtong.ui.work_bench.company.authe.AddCompanyAutheActivity;
import com.example.dingtong.ui.work_bench.company.authe.AmountAutheActivity;
import com.example.dingtong.ui.work_bench.dept.DeptManagerActivity;
import com.example.dingtong.ui.work_bench.examine.ExamineTest;
import com.example.dingtong.ui.home.chat.chat_set.GroupChatTest;
import com.example.dingtong.ui.mail.choice.MailChoiceActivity;
import com.example.dingtong.ui.work_bench.user_company.UserCompanyEditActivity;
import com.github.gzuliyujiang.wheelpicker.LinkagePicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import dingtong.saichuang.R;

@RunWith(com.example.dingtong.AppTestRunner.class)
public class CompanyTest {

    @Before
    public void initUtils() {
        // Before each test, the utilcode helpers are given the Robolectric application, so screens
        // that call them have a context.
        Utils.init(RuntimeEnvironment.getApplication());
    }

    /**
     * Clicks the row, which must open a LinkagePicker dialog, then presses OK without moving the
     * wheels, so the picker's initial entry is accepted. If the latest dialog is of another type,
     * the cast throws ClassCastException.
     */
    static void pickFirst(int row, Activity activity) {
        activity.findViewById(row).performClick();
        ((LinkagePicker) ShadowDialog.getLatestDialog()).getOkView().performClick();
    }

    @Test
    public void aCompanyIsCreatedWithItsPlaceAndLogoThenAnApplicantJoinsIt() throws Exception {
        Myapplication app = (Myapplication) RuntimeEnvironment.getApplication();
        LoginUser manager = TestSupport.loginAs("13700000201", "pw123456");
        // Creating a company needs a real-name authenticated user.
        manager.setRealNameAuthe(1);
        // Stores the changed user so that screens reading the saved login record see the
        // authentication flag.
        app.saveLoginUserRecord(manager);
        // Storage and camera permissions are granted up front, so choosing the logo image is not
        // held up by a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);

        CreateCompanyActivity create = Robolectric.buildActivity(CreateCompanyActivity.class).setup().get();
        ((EditText) create.findViewById(R.id.et_name)).setText("加入测试公司");
        ((EditText) create.findViewById(R.id.et_alphabetcode)).setText("JRCS");
        pickFirst(R.id.ll_industry, create);
        pickFirst(R.id.ll_area, create);
        // This click starts an image-picking activity, whose intent is answered at the
        // receiveResult call below.
        create.findViewById(R.id.fl_add_image).performClick();
        File logo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "logo.png");
        try (FileOutputStream out = new FileOutputStream(logo)) {
            // Writes only the first four bytes of the PNG signature, which is enough for the file
            // to exist and carry a PNG header for the upload.
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        ArrayList<String> picked = new ArrayList<>();
        picked.add(logo.getPath());
        // Replies to the picker as a successful choice, putting the logo path in the
        // "select_result" string list that the create screen reads.
        shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        // Waits for the logo upload to finish, so the uploaded path is in place before the company
        // is created.
        TestSupport.awaitHttp();
        create.findViewById(R.id.tv_create_company).performClick();
        TestSupport.awaitHttp();
        // The expected result code is the one the create screen sets after the server accepts the
        // company.
        assertEquals(990, shadowOf(create).getResultCode());
        JSONObject company = TestSupport.post("/work/company/getCompany", new JSONObject(), manager.getToken()).getJSONObject("data");
        assertEquals("加入测试公司", company.getString("name"));
        // A non-null province shows that the area picked by pickFirst reached the server, and the
        // "/files/" check shows that the uploaded logo path was stored.
        assertNotNull(company.getString("province"));
        assertTrue(company.getString("logo").contains("/files/"));

        // Another user applies to join with a real name.
        LoginUser applicant = TestSupport.loginAs("13700000202", "pw123456");
        // The company id comes from the server record just read, so the application targets this
        // company.
        ApplyJoinCompanyActivity apply = Robolectric.buildActivity(ApplyJoinCompanyActivity.class,
                new Intent().putExtra("companyId", company.getIntValue("id"))).setup().get();
        // Lets the screen's own startup requests finish before its fields are filled.
        TestSupport.awaitHttp();
        ((EditText) apply.findViewById(R.id.et_real_name)).setText("小李");
        apply.findViewById(R.id.tv_submit).performClick();
        TestSupport.awaitHttp();

        // The manager adds the applicant as the application's detail screen does.
        TestSupport.loginAs("13700000201", "pw123456");
        // Taking index 0 relies on the applicant's request being the first in the manager's list
        // for this newly created company.
        JSONObject application = TestSupport.post("/work/apply-company/getApplyCompanyList", new JSONObject(), manager.getToken())
                .getJSONArray("data").getJSONObject(0);
        assertEquals("小李", application.getString("name"));
        // type 1 together with the application JSON gives the edit screen the same input that the
        // application's detail screen passes to it.
        UserCompanyEditActivity edit = Robolectric.buildActivity(UserCompanyEditActivity.class,
                new Intent().putExtra("type", 1).putExtra("applyCompany", application.toJSONString())).setup().get();
        TestSupport.awaitHttp();
        edit.findViewById(R.id.tv_complete).performClick();
        TestSupport.awaitHttp();
        assertEquals(800, shadowOf(edit).getResultCode());
        // The query uses the applicant's token, so the membership found belongs to the applicant
        // and not to the manager.
        JSONObject joined = TestSupport.post("/system/usercompany/getUserCompanyById", new JSONObject(), applicant.getToken()).getJSONObject("data");
        assertEquals("加入测试公司", joined.getString("companyName"));
        assertEquals("小李", joined.getString("name"));
    }

    /** A user who has just created a company of that name, and so manages it. */
    private static LoginUser managerOfANewCompany(String phone, String name) {
        // Every manager made here has the password "pw123456", which the dissolving and handover
        // tests type back in. The createCompany response is dropped, so callers read the company
        // back through later posts.
        LoginUser manager = TestSupport.loginAs(phone, "pw123456");
        JSONObject company = new JSONObject();
        company.put("name", name);
        TestSupport.post("/work/company/createCompany", company, manager.getToken());
        return manager;
    }

    @Test
    public void authenticationDetailsLeadToTheFeeAndUnpaidNoAmountVerifies() {
        LoginUser manager = managerOfANewCompany("13700000211", "认证测试公司");
        // The details as a first submission left them, with the licence and identity card images.
        JSONObject details = new JSONObject();
        // Each of the nine fields is set to its own name plus "-1", for example uscc becomes
        // "uscc-1", giving distinct non-empty values.
        for (String field : new String[]{"companyName", "uscc", "legalPerson", "idCard", "openBank", "bankAccount", "businessLicense", "idCardImg", "idCardImgBack"}) {
            details.put(field, field + "-1");
        }
        // The record returned by the server is what both authentication screens receive, as a JSON
        // string extra.
        JSONObject saved = TestSupport.post("/system/enterprise/addWorkEnterpriseInformation", details, manager.getToken()).getJSONObject("data");

        AddCompanyAutheActivity authe = Robolectric.buildActivity(AddCompanyAutheActivity.class,
                new Intent().putExtra("enterpriseInformation", saved.toJSONString())).setup().get();
        TestSupport.awaitHttp();
        // Submitting keeps the details and shows a dialog instead of finishing; the title read
        // next identifies that dialog as the fee notice.
        authe.findViewById(R.id.tv_submit).performClick();
        TestSupport.awaitHttp();
        // The details kept, the fee notice follows (paying is VipActivityTest's path).
        assertEquals("认证费用", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString());

        // Without the fee no amount was sent to the company's account, so none verifies.
        AmountAutheActivity amount = Robolectric.buildActivity(AmountAutheActivity.class,
                new Intent().putExtra("enterpriseInformation", saved.toJSONString())).setup().get();
        ((EditText) amount.findViewById(R.id.et_amount)).setText("0.35");
        // "0.35" is an arbitrary amount, because with no fee paid the server rejects any amount.
        amount.findViewById(R.id.tv_submit).performClick();
        TestSupport.awaitHttp();
        assertEquals("认证费用未支付，暂无打款信息", ShadowToast.getTextOfLatestToast());
        // The amount screen stays open after the rejection.
        assertTrue(!amount.isFinishing());
    }

    /** Picks the first dissolving reason, confirms, and types the password asked for. */
    static void dissolveWith(GroupSetActivity settings, String password) {
        settings.findViewById(R.id.ll_dismiss_company).performClick();
        // Picks row 0 in the reasons dialog's list.
        com.example.dingtong.ui.work_bench.examine.ExamineTest.clickRow(ShadowDialog.getLatestDialog().findViewById(R.id.recy_list), 0);
        // The latest dialog is fetched again after each click, because confirming the reason opens
        // a new dialog asking for the password.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_content)).setText(password);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        // Only the password confirmation sends the request, so the wait comes after it.
        TestSupport.awaitHttp();
    }

    @Test
    public void dissolvingWithTheManagersPasswordCanBeRevoked() {
        LoginUser manager = managerOfANewCompany("13700000221", "解散测试公司");
        // No extras are passed, so the settings screen works from the logged-in manager alone.
        GroupSetActivity settings = Robolectric.buildActivity(GroupSetActivity.class).setup().get();
        TestSupport.awaitHttp();

        dissolveWith(settings, "pw123456");
        // After dissolving, the company is not removed: its isDeleted flag becomes 1.
        assertEquals(1, TestSupport.post("/work/company/getCompany", new JSONObject(), manager.getToken()).getJSONObject("data").getIntValue("isDeleted"));

        // While dissolving, the same row revokes it.
        settings.findViewById(R.id.ll_dismiss_company).performClick();
        // While the company is dissolving, clicking the row sends the revoke request directly,
        // with no reason or password dialogs.
        TestSupport.awaitHttp();
        assertEquals(0, TestSupport.post("/work/company/getCompany", new JSONObject(), manager.getToken()).getJSONObject("data").getIntValue("isDeleted"));
    }

    @Test
    public void theRoleSheetOfAMemberListsTheCompanysRoles() {
        LoginUser manager = managerOfANewCompany("13700000261", "角色测试公司");
        // The data is kept as raw JSON text, because the edit screen takes it as a string extra.
        String mine = TestSupport.post("/system/usercompany/getUserCompanyById", new JSONObject(), manager.getToken()).getString("data");
        UserCompanyEditActivity edit = Robolectric.buildActivity(UserCompanyEditActivity.class, new Intent().putExtra("userCompany", mine)).setup().get();
        TestSupport.awaitHttp();
        // A new company has two roles, 管理员 and 普通成员, both on the first page.
        assertEquals(2, edit.roleAdapter.getData().size());
    }

    @Test
    public void theManagerRenamesTheCompanyThenHandsItToAMember() {
        // The helper returns the manager at index 0 and the member at index 1.
        LoginUser[] people = ExamineTest.companyWithMember("13700000231", "13700000232");
        LoginUser manager = people[0], member = people[1];
        ExamineTest.workAs(manager);
        String mine = TestSupport.post("/system/usercompany/getUserCompanyById", new JSONObject(), manager.getToken()).getString("data");
        GroupManagerActivity group = Robolectric.buildActivity(GroupManagerActivity.class, new Intent().putExtra("userCompany", mine)).setup().get();
        // Clicking the info row opens the settings screen for a result, and the settings screen is
        // built from that captured intent.
        group.infoLayout.performClick();
        ShadowActivity.IntentForResult open = shadowOf(group).getNextStartedActivityForResult();
        GroupSetActivity settings = Robolectric.buildActivity(GroupSetActivity.class, open.intent).setup().get();
        TestSupport.awaitHttp();

        settings.companyNameLayout.performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_content)).setText("更名测试公司");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        TestSupport.awaitHttp();
        // Passing the settings result back to the group screen is what updates the name it shows,
        // which is asserted next.
        shadowOf(group).receiveResult(open.intent, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        assertEquals("更名测试公司", group.companyNameView.getText().toString());

        // the member picked from the organisation, confirmed with the manager's password
        settings.changerManagerLayout.performClick();
        // Picking the new manager goes through the organisation screen that settings starts for a
        // result.
        Intent pick = shadowOf(settings).getNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(DeptManagerActivity.class, pick).setup().get();
        TestSupport.awaitHttp();
        // The rows are scanned for the member's name, "成员" followed by the phone number. Rows
        // without a tv_name view are skipped by the null check, and the view id comes from the R
        // class of com.kc.openset.
        ViewGroup rows = picker.findViewById(R.id.ll_content);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = rows.getChildAt(i).findViewById(com.kc.openset.R.id.tv_name);
            if (name != null && name.getText().toString().equals("成员13700000232")) {
                rows.getChildAt(i).findViewById(R.id.ll_item).performClick();
            }
        }
        // Handing the picker's result to settings opens the confirm dialog, which is followed by
        // the password dialog.
        shadowOf(settings).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_content)).setText("pw123456");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        TestSupport.awaitHttp();
        // The handover result is forwarded to the group screen, and both screens are then expected
        // to be finishing.
        shadowOf(group).receiveResult(open.intent, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        assertTrue(settings.isFinishing());
        assertTrue(group.isFinishing());
        // The company is read with the member's token, and its userId must now be the member's id.
        JSONObject company = TestSupport.post("/work/company/getCompany", new JSONObject(), member.getToken()).getJSONObject("data");
        assertEquals("更名测试公司", company.getString("name"));
        assertEquals(member.getId().intValue(), company.getIntValue("userId"));
    }

    @Test
    public void aFriendPickedOnTheManagementScreenIsInvitedOverChat() throws Exception {
        // The app side is logged in through ChatPeer, so it has a chat connection that the invite
        // is sent over.
        Myapplication app = ChatPeer.appLoggedIn("13700000251");
        JSONObject company = new JSONObject();
        company.put("name", "邀请测试公司");
        int companyId = TestSupport.post("/work/company/createCompany", company, app.loadLoginUser().getToken()).getJSONObject("data").getIntValue("id");
        String mine = TestSupport.post("/system/usercompany/getUserCompanyById", new JSONObject(), app.loadLoginUser().getToken()).getString("data");
        // The try-with-resources block closes the friend's chat session when the test ends.
        try (ChatPeer friend = ChatPeer.login("13700000252", "pass1234")) {
            // Registers the friend locally so the choice screen and the invite can resolve it.
            app.syncFriends(Collections.singletonList(GroupChatTest.friend(app.loadLoginUser().getId(), friend)));
            GroupManagerActivity group = Robolectric.buildActivity(GroupManagerActivity.class, new Intent().putExtra("userCompany", mine)).setup().get();
            group.addUserLayout.performClick();
            Intent pick = shadowOf(group).getNextStartedActivityForResult().intent;
            MailChoiceActivity choice = Robolectric.buildActivity(MailChoiceActivity.class, pick).setup().get();
            // The friend is added to the selection directly instead of being tapped in the list;
            // onConfirm then sets the screen's result.
            choice.selectedFriends.add(GroupChatTest.friend(app.loadLoginUser().getId(), friend));
            choice.onConfirm();
            shadowOf(group).receiveResult(pick, shadowOf(choice).getResultCode(), shadowOf(choice).getResultIntent());
            // Reads the friend's next chat message of kind "invite_join_company", and the
            // assertions check its company id and text.
            JSONObject invite = friend.next("invite_join_company");
            assertEquals(companyId, invite.getJSONObject("options").getIntValue("companyId"));
            // Only the ending of the text is checked, since the text before the company name is
            // not fixed by this test.
            assertTrue(invite.getString("data").endsWith("邀请你加入邀请测试公司"));
        }
    }

    /** The screen that a row of the settings opens, the settings being back in front. */
    static Intent opened(ActivityController<GroupSetActivity> settings, int row) {
        // Pausing and resuming puts settings back in front after the screen opened earlier.
        // Clearing the started activities makes sure the intent returned comes from this click,
        // not from an older one.
        settings.pause().resume();
        shadowOf(settings.get()).clearNextStartedActivities();
        settings.get().findViewById(row).performClick();
        // If the click started nothing, this returns null and the builder that receives it fails.
        return shadowOf(settings.get()).getNextStartedActivity();
    }

    @Test
    public void accountsAndInvoiceTitlesAreKeptAndTheIndustryChangesOnce() {
        LoginUser manager = TestSupport.loginAs("13700000241", "pw123456");
        JSONObject company = new JSONObject();
        company.put("name", "账户测试公司");
        int companyId = TestSupport.post("/work/company/createCompany", company, manager.getToken()).getJSONObject("data").getIntValue("id");
        // Here settings gets the company id as an extra, unlike the other tests.
        ActivityController<GroupSetActivity> settings = Robolectric.buildActivity(GroupSetActivity.class, new Intent().putExtra("companyId", companyId)).setup();
        TestSupport.awaitHttp();

        // an account added, then edited from its row
        ActivityController<CompanyAccountActivity> shown = Robolectric.buildActivity(CompanyAccountActivity.class, opened(settings, R.id.ll_account)).setup();
        CompanyAccountActivity accounts = shown.get();
        TestSupport.awaitHttp();
        accounts.findViewById(R.id.more).performClick();
        ShadowActivity.IntentForResult add = shadowOf(accounts).getNextStartedActivityForResult();
        AddCompanyAccountActivity account = Robolectric.buildActivity(AddCompanyAccountActivity.class, add.intent).setup().get();
        account.accountNameInput.setText("账户测试公司");
        account.bankNameInput.setText("工商银行杭州分行");
        account.accountNumberInput.setText("6222020200000000");
        // One click turns the main-account switch on, which the edit screen later shows as
        // checked.
        account.mainSwitch.performClick();
        account.submitButton.performClick();
        TestSupport.awaitHttp();
        // Only the result code is returned, because the list reloads from the server instead of
        // reading result data.
        shadowOf(accounts).receiveResult(add.intent, shadowOf(account).getResultCode(), null);
        // Pausing and resuming makes the list screen reload, so the new account appears as row 0.
        shown.pause().resume();
        TestSupport.awaitHttp();
        // Clicks the edit icon inside row 0 rather than the row itself, which opens the same add
        // screen filled with the account.
        ExamineTest.clickRow(accounts.findViewById(R.id.rc_list), 0, R.id.iv_edit);
        add = shadowOf(accounts).getNextStartedActivityForResult();
        account = Robolectric.buildActivity(AddCompanyAccountActivity.class, add.intent).setup().get();
        assertTrue(account.mainSwitch.isChecked());
        account.bankNameInput.setText("建设银行杭州分行");
        account.submitButton.performClick();
        TestSupport.awaitHttp();
        shadowOf(accounts).receiveResult(add.intent, shadowOf(account).getResultCode(), null);
        TestSupport.awaitHttp();
        // A count of 1 in the title shows that editing replaced the account instead of adding a
        // second one.
        assertEquals("公司账户管理（1）", ((TextView) accounts.findViewById(R.id.tv_view_title)).getText().toString());
        assertEquals("建设银行杭州分行", accounts.adapter.getData().get(0).getOpeningBank());

        // an invoice title with its tax number
        CompanyInvoiceActivity invoices = Robolectric.buildActivity(CompanyInvoiceActivity.class, opened(settings, R.id.ll_invoice)).setup().get();
        TestSupport.awaitHttp();
        invoices.findViewById(R.id.more).performClick();
        add = shadowOf(invoices).getNextStartedActivityForResult();
        AddCompanyInvoiceActivity invoice = Robolectric.buildActivity(AddCompanyInvoiceActivity.class, add.intent).setup().get();
        invoice.titleInput.setText("账户测试公司");
        invoice.submitButton.performClick();
        // Validation fails locally and sends no request, so idling the main looper is enough for
        // the toast to appear.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("税号不能为空", ShadowToast.getTextOfLatestToast());
        invoice.taxIdInput.setText("91330100MA00000000");
        invoice.submitButton.performClick();
        TestSupport.awaitHttp();
        // The list screen reloads after receiving the result, and row 0 carries the tax number
        // just saved.
        shadowOf(invoices).receiveResult(add.intent, shadowOf(invoice).getResultCode(), null);
        TestSupport.awaitHttp();
        assertEquals("91330100MA00000000", invoices.adapter.getData().get(0).getTaxId());

        // the industry, which may be changed only once
        TradeSetActivity trade = Robolectric.buildActivity(TradeSetActivity.class, opened(settings, R.id.ll_trade)).setup().get();
        TestSupport.awaitHttp();
        // The update button opens an industry picker. OK accepts its initial entry, and a confirm
        // dialog then sends the change.
        trade.updateButton.performClick();
        ((LinkagePicker) ShadowDialog.getLatestDialog()).getOkView().performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        TestSupport.awaitHttp();
        assertEquals("计算机软件", trade.industryText.getText().toString());
        assertEquals("已修改", trade.updateButton.getText().toString());
        // After one change the button shows "已修改" and loses its click listener, so a second change
        // cannot be started from it.
        assertTrue(!trade.updateButton.hasOnClickListeners());
        assertEquals("计算机软件", TestSupport.post("/work/company/getCompany", new JSONObject(), manager.getToken()).getJSONObject("data").getString("industry"));
    }
}
