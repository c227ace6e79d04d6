/*
 * Drives the approval screens end to end under Robolectric against a server reached through
 * TestSupport. The static helpers build a company with a manager and one joined member, and workAs
 * logs a user in and loads their company and permissions into the application. Other helpers tap
 * list rows after forcing a layout and tick people on the department picker. Each test calls
 * companyWithMember with its own pair of phone numbers, then workAs for whoever drives the
 * screens. After every step that issues requests it waits with TestSupport.awaitHttp, then checks
 * views, toasts, result codes or direct server queries.
 */
package com.example.dingtong.ui.work_bench.examine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.dingtong.Myapplication;
import com.example.dingtong.TestSupport;
import com.example.dingtong.home.entity.LoginUser;
import com.example.dingtong.home.entity.UserCompany;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;
import com.example.dingtong.ui.work_bench.apply.ImprestActivity;
import com.example.dingtong.ui.work_bench.dept.DeptManagerActivity;
import com.example.dingtong.ui.work_bench.examine.fragment.ExApplyFragment;
import com.example.dingtong.ui.work_bench.examine.fragment.ExamineListFragment;
import com.example.dingtong.ui.work_bench.examine.fragment.MyExFragment;
import com.example.dingtong.ui.work_bench.examine.fragment.NotExFragment;
import com.example.dingtong.ui.work_bench.examine.fragment.YesExFragment;
import com.example.dingtong.work.entity.Examine;
import com.example.dingtong.ui.work_bench.examine.fragment.ex_list.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import dingtong.saichuang.R;

@RunWith(com.example.dingtong.AppTestRunner.class)
public class ExamineTest {

    /**
     * Runs before every test so the utility library has the application context by the time any
     * screen is built.
     */
    @Before
    public void initUtils() {
        Utils.init(RuntimeEnvironment.getApplication());
    }

    /** A company whose manager logs in as given and a member who has joined it; returns {manager, member}. */
    public static LoginUser[] companyWithMember(String managerPhone, String memberPhone) {
        // Both accounts use the same password; the member is needed first because its id and token
        // feed the application and join requests below.
        LoginUser member = TestSupport.loginAs(memberPhone, "pw123456");
        LoginUser manager = TestSupport.loginAs(managerPhone, "pw123456");
        JSONObject company = new JSONObject();
        company.put("name", "审批测试" + managerPhone);
        // The new company's id is read from data.id of the creation response and ties the
        // application and the join to this company.
        int companyId = TestSupport.post("/work/company/createCompany", company, manager.getToken()).getJSONObject("data").getIntValue("id");
        JSONObject apply = new JSONObject();
        apply.put("companyId", companyId);
        apply.put("name", "成员" + memberPhone);
        // The member applies with its own token; the returned application id lets the manager's
        // join request refer to this application.
        int applyId = TestSupport.post("/work/apply-company/addApplyCompany", apply, member.getToken()).getJSONObject("data").getIntValue("id");
        JSONObject join = new JSONObject();
        join.put("companyId", companyId);
        join.put("userId", member.getId());
        join.put("applyId", applyId);
        join.put("name", "成员" + memberPhone);
        // The manager's request completes the membership; its response is not read here.
        TestSupport.post("/sys/user-company/addUserCompany", join, manager.getToken());
        // Index 0 is the manager and index 1 the member, and every test below reads the pair in
        // that order.
        return new LoginUser[]{manager, member};
    }

    /** Logs in and keeps the company and the role's permissions as the work bench and MainActivity do when they load. */
    public static void workAs(LoginUser user) {
        // Repeats the login for this user; the result is dropped, so only its side effects matter
        // before the requests that follow.
        TestSupport.loginAs(user.getUsername(), "pw123456");
        Myapplication app = (Myapplication) RuntimeEnvironment.getApplication();
        // The membership arrives as a JSON string under data and is parsed into a UserCompany
        // before the application stores it.
        String member = TestSupport.post("/system/usercompany/getUserCompanyById", new JSONObject(), user.getToken()).getString("data");
        app.saveCompanyInfoToDb(JSON.parseObject(member, UserCompany.class));
        // Permissions are fetched through the app's own HttpUtils, not TestSupport; the callback
        // parses the whole response as a JSON array of strings and hands it to the application.
        HttpUtils.getWithParamsSecure("/system/role/getUserPermissions", null, null, new ResponseCallback() {
            @Override
            public void myRespones(String response) {
                app.setPermissions(JSON.parseArray(response, String.class));
            }
        });
        // The callback runs asynchronously, so this wait makes sure the permissions are stored
        // before the caller builds a screen.
        TestSupport.awaitHttp();
    }

    public static void clickRow(RecyclerView list, int position) {
        // NO_ID tells the three-argument form to tap the whole row instead of a view inside it.
        clickRow(list, position, View.NO_ID);
    }

    /** Taps a row of a list (or the view with this id in it), laid out as on a phone screen. */
    public static void clickRow(RecyclerView list, int position, int viewId) {
        // A RecyclerView in a test binds no view holders until it is measured and laid out; 720 px
        // wide and up to 4000 px tall lets the rows be created, so
        // findViewHolderForAdapterPosition returns a holder for any position that fits.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 720, list.getMeasuredHeight());
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        (viewId == View.NO_ID ? row : row.findViewById(viewId)).performClick();
    }

    /** Ticks the person of this name on the department and people picker. */
    public static void tick(Activity picker, String name) {
        // Walks every row of the picker's content; the name view id comes from the openset
        // library's R, and rows without that view are skipped.
        ViewGroup people = picker.findViewById(R.id.ll_content);
        for (int i = 0; i < people.getChildCount(); i++) {
            TextView shown = people.getChildAt(i).findViewById(com.kc.openset.R.id.tv_name);
            // Every matching row is clicked, so two people with the same name would both be
            // ticked.
            if (shown != null && shown.getText().toString().equals(name)) {
                people.getChildAt(i).findViewById(R.id.ll_item).performClick();
            }
        }
    }

    /**
     * Submits a going-out application for the user and returns the server's full response; its
     * data carries exNumbers, which the records test reads.
     */
    public static JSONObject outgoing(LoginUser user, String reason) {
        JSONObject record = new JSONObject();
        record.put("reason", reason);
        record.put("address", "客户现场");
        return TestSupport.post("/system/outgorecord/addOutGoingRecord", record, user.getToken());
    }

    @Test
    public void theApproverSetForATypeDecidesItsApplicationsThroughTheDetail() {
        LoginUser[] people = companyWithMember("13700000501", "13700000502");
        LoginUser manager = people[0], member = people[1];

        // The manager makes the member the approver of going-out applications (type 1).
        workAs(manager);
        // typeId 1 selects the going-out type, the same type that outgoing submits.
        ExSetActivity settings = Robolectric.buildActivity(ExSetActivity.class, new Intent().putExtra("typeId", 1).putExtra("title", "外出")).setup().get();
        TestSupport.awaitHttp();
        // rb_one chooses the single-approver mode that the reopened screen is later expected to
        // show checked.
        settings.findViewById(R.id.rb_one).performClick();
        settings.findViewById(R.id.ll_add_user).performClick();
        // Robolectric records the picker intent without starting it, so the picker is built by
        // hand from that intent.
        Intent pick = shadowOf(settings).getNextStartedActivity();
        Activity picker = Robolectric.buildActivity(DeptManagerActivity.class, pick).setup().get();
        TestSupport.awaitHttp();
        tick(picker, "成员13700000502");
        // The picker's own result intent is fed back to the settings screen under request code
        // 991, as if the picker had returned.
        shadowOf(settings).receiveResult(pick, 991, shadowOf(picker).getResultIntent());
        settings.findViewById(R.id.tv_submit).performClick();
        TestSupport.awaitHttp();
        // The toast is the only sign in the UI that the settings were saved.
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // Reopened, the settings read back single mode with its approver beside the other choices.
        ExSetActivity reopened = Robolectric.buildActivity(ExSetActivity.class, new Intent().putExtra("typeId", 1).putExtra("title", "外出")).setup().get();
        TestSupport.awaitHttp();
        assertTrue(((android.widget.RadioButton) reopened.findViewById(R.id.rb_one)).isChecked());
        assertTrue(((android.widget.RadioButton) reopened.findViewById(R.id.rb_end)).isChecked());
        // A single child in fl_user_list means exactly the one ticked member was stored as
        // approver.
        assertEquals(1, ((ViewGroup) reopened.findViewById(R.id.fl_user_list)).getChildCount());

        // The manager's application waits for the member.
        outgoing(manager, "拜访客户");
        // Switching users reloads company and permissions, so the approvals screen lists what
        // waits for the member.
        workAs(member);
        OaExamineActivity approvals = Robolectric.buildActivity(OaExamineActivity.class).setup().get();
        TestSupport.awaitHttp();
        // The first fragment of the approvals screen is the list container; its pendingFragment
        // holds the applications awaiting this user.
        ExamineListFragment lists = (ExamineListFragment) approvals.getSupportFragmentManager().getFragments().get(0);
        // Exactly one entry: the manager's going-out application routed to the member.
        assertEquals(1, lists.pendingFragment.adapter.getData().size());
        clickRow(lists.pendingFragment.rootView.findViewById(R.id.rc_list), 0);
        Intent open = shadowOf(approvals).getNextStartedActivity();
        assertEquals(ExamineDetailActivity.class.getName(), open.getComponent().getClassName());

        // The detail shows the record and its process; agreeing finishes the application.
        ExamineDetailActivity detail = Robolectric.buildActivity(ExamineDetailActivity.class, open).setup().get();
        TestSupport.awaitHttp();
        assertTrue(((TextView) detail.findViewById(R.id.tv_ex_title)).getText().toString().startsWith("外出"));
        detail.findViewById(R.id.ll_confirm).performClick();
        // Tapping agree opens an opinion dialog, which is the latest dialog shown.
        Dialog opinion = ShadowDialog.getLatestDialog();
        ((EditText) opinion.findViewById(R.id.et_content)).setText("同意");
        opinion.findViewById(R.id.tv_submit).performClick();
        TestSupport.awaitHttp();
        // The detail reports the completed decision through result code 235.
        assertEquals(235, shadowOf(detail).getResultCode());

        // Server-side checks follow: the member's handled list now totals one.
        JSONObject done = TestSupport.post("/examine/exrecord/getMyYes", new JSONObject(), member.getToken());
        assertEquals(1, done.getIntValue("total"));
        JSONObject started = new JSONObject();
        started.put("subUid", manager.getId());
        // The manager's own submissions are filtered by subUid; the first entry supplies the exId
        // for the process query.
        JSONObject mine = TestSupport.post("/examine/examine/getExList", started, manager.getToken()).getJSONArray("data").getJSONObject(0);
        JSONObject steps = new JSONObject();
        steps.put("exId", mine.getIntValue("exId"));
        JSONArray process = TestSupport.post("/examine/exprocess/getExProcessAddSub", steps, member.getToken()).getJSONArray("data");
        // The test expects the member's approval step at index 1, after the submitter's entry,
        // carrying the typed opinion.
        assertEquals(member.getId(), process.getJSONObject(1).getInteger("uid"));
        assertEquals("同意", process.getJSONObject(1).getString("exRemark"));
    }

    @Test
    public void rejectingWithoutAnOpinionIsNotSent() {
        LoginUser[] people = companyWithMember("13700000511", "13700000512");
        // With no approver set, an application goes to the manager.
        outgoing(people[1], "外出办事");
        workAs(people[0]);
        // The first pending item of the manager is passed as JSON in the examine extra with
        // position 0, opening the detail without going through a list screen.
        JSONObject waiting = TestSupport.post("/examine/examine/getOffsetNoExList", new JSONObject(), people[0].getToken()).getJSONArray("data").getJSONObject(0);
        ExamineDetailActivity detail = Robolectric.buildActivity(ExamineDetailActivity.class,
                new Intent().putExtra("examine", waiting.toJSONString()).putExtra("position", 0)).setup().get();
        TestSupport.awaitHttp();
        detail.findViewById(R.id.ll_refuse).performClick();
        // The opinion field is left empty before submitting the refusal.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_submit).performClick();
        TestSupport.awaitHttp();
        assertEquals("请填写审批意见", ShadowToast.getTextOfLatestToast());
        // The refusal is stopped in the dialog: the screen stays open, and the server query below
        // shows nothing was handled.
        assertFalse(detail.isFinishing());
        assertEquals(0, TestSupport.post("/examine/exrecord/getMyYes", new JSONObject(), people[0].getToken()).getIntValue("total"));
    }

    @Test
    public void applicationsStartFromTheApprovalsScreen() {
        LoginUser[] people = companyWithMember("13700000521", "13700000522");
        workAs(people[1]);
        OaExamineActivity approvals = Robolectric.buildActivity(OaExamineActivity.class).setup().get();
        TestSupport.awaitHttp();
        // Tapping apply switches to the application fragment; idling the main looper lets that
        // fragment transaction commit before it is searched for.
        approvals.findViewById(R.id.apply).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ExApplyFragment apply = null;
        // Keeps the last ExApplyFragment found; if none is added, the loop below fails on null.
        for (Fragment fragment : approvals.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ExApplyFragment) {
                apply = (ExApplyFragment) fragment;
            }
        }
        // 备用金 (imprest) has its own form; the finance list opens it.
        for (int i = 0; i < apply.financeDataList.size(); i++) {
            if ("备用金申请".equals(apply.financeDataList.get(i).getTitle())) {
                clickRow(apply.finance_recycler, i);
            }
        }
        Intent form = shadowOf(approvals).getNextStartedActivity();
        assertEquals(ImprestActivity.class.getName(), form.getComponent().getClassName());
        // After the form opens, the fragment's isShow flag is expected to be false.
        assertTrue(apply.isShow == false);
    }

    @Test
    public void eachOfTheFifteenTypesShowsItsOwnDetail() {
        LoginUser[] people = companyWithMember("13700000531", "13700000532");
        // Fifteen submit endpoints in type order: index t holds the application whose type is t +
        // 1, which is how the detail check maps a type to details.
        String[] submits = {"/system/outgorecord/addOutGoingRecord", "/system/evectionrecord/addEvectionRecord",
                "/system/overtimerecord/addOverTimeRecord", "/system/leaverecord/addLeaveRecord", "/system/punchrepair/addPunchRepairRecord",
                "/system/expenserecord/addExpenseRecord", "/system/imprestrecord/addImprestRecord", "/system/itemuserecord/addItemUse",
                "/system/sealrecord/addSealRecord", "/system/vehicleuserecord/addVehicleUseRecord", "/system/itemrepairrecord/addItemRepairRecord",
                "/erp/offer/addOffer", "/erp/cusorder/addCusOrder", "/erp/puorder/addPuOrder", "/erp/pureq/addPuReq"};
        Class<?>[] details = {OutGoingFragment.class, EvectionFragment.class, OverTimeFragment.class, LeaveFragment.class,
                PunchRepairFragment.class, ExpenseFragment.class, ImprestFragment.class, ItemUseFragment.class, SealFragment.class,
                VehicleFragment.class, ItemRepairFragment.class, OfferFragment.class, CusOrderFragment.class, PuOrderFragment.class,
                PuReqFragment.class};
        // What each form always fills in besides its reason.
        String[] filled = {"{}", "{}", "{}", "{\"type\":1,\"leaveTime\":\"2026-12-14 09:00\",\"endTime\":\"2026-12-14 18:00\"}", "{\"type\":0,\"punchTime\":\"2026-12-14\"}", "{}", "{}", "{}", "{\"sealType\":0}", "{}", "{}", "{}", "{}", "{}", "{}"};
        for (int t = 0; t < submits.length; t++) {
            String submit = submits[t];
            // Each record starts from its type's extra fields in filled, then gets a reason naming
            // its endpoint.
            JSONObject record = JSON.parseObject(filled[t]);
            record.put("reason", "明细" + submit);
            TestSupport.post(submit, record, people[1].getToken());
        }
        workAs(people[0]);
        JSONObject page = new JSONObject();
        // pageSize 20 exceeds the fifteen applications, so a single page holds them all.
        page.put("pageSize", 20);
        JSONArray waiting = TestSupport.post("/examine/examine/getOffsetNoExList", page, people[0].getToken()).getJSONArray("data");
        assertEquals(15, waiting.size());
        for (int i = 0; i < waiting.size(); i++) {
            JSONObject examine = waiting.getJSONObject(i);
            ExamineDetailActivity detail = Robolectric.buildActivity(ExamineDetailActivity.class,
                    new Intent().putExtra("examine", examine.toJSONString()).putExtra("position", 0)).setup().get();
            TestSupport.awaitHttp();
            // The type-specific part is a fragment in ll_detail; for example, an examine of type 4
            // must show details[3], LeaveFragment.
            Fragment shown = detail.getSupportFragmentManager().findFragmentById(R.id.ll_detail);
            assertEquals(details[examine.getIntValue("type") - 1], shown.getClass());
            assertTrue(shown.isAdded());
            RecyclerView process = detail.findViewById(R.id.rc_list);
            // Each freshly submitted application shows two process rows in the detail.
            assertEquals(2, process.getAdapter().getItemCount());
        }
    }

    @Test
    public void aLeaveDetailTurnedWithTheScreenKeepsShowingTheLeave() {
        LoginUser[] people = companyWithMember("13700000551", "13700000552");
        JSONObject leave = JSON.parseObject("{\"type\":1,\"leaveTime\":\"2026-12-14 09:00\",\"endTime\":\"2026-12-14 18:00\",\"reason\":\"看病\"}");
        TestSupport.post("/system/leaverecord/addLeaveRecord", leave, people[1].getToken());
        workAs(people[0]);
        JSONObject waiting = TestSupport.post("/examine/examine/getOffsetNoExList", new JSONObject(), people[0].getToken()).getJSONArray("data").getJSONObject(0);
        ActivityController<ExamineDetailActivity> shown = Robolectric.buildActivity(ExamineDetailActivity.class,
                new Intent().putExtra("examine", waiting.toJSONString()).putExtra("position", 0)).setup();
        TestSupport.awaitHttp();
        // Rotating rebuilds the screen; it shows the leave part once, not an empty copy above it.
        ExamineDetailActivity turned = shown.recreate().get();
        TestSupport.awaitHttp();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // One child in ll_detail shows the restored fragment was not added a second time beside a
        // new one.
        assertEquals(1, ((ViewGroup) turned.findViewById(R.id.ll_detail)).getChildCount());
        Fragment detail = turned.getSupportFragmentManager().findFragmentById(R.id.ll_detail);
        assertEquals(LeaveFragment.class, detail.getClass());
        // The reason text comes from the submitted record, showing the restored fragment still has
        // its data.
        assertEquals("看病", ((TextView) detail.getView().findViewById(R.id.tv_reason)).getText().toString());
    }

    @Test
    public void theApprovalsTurnedWithTheScreenShowOneList() {
        LoginUser[] people = companyWithMember("13700000561", "13700000562");
        workAs(people[1]);
        ActivityController<OaExamineActivity> shown = Robolectric.buildActivity(OaExamineActivity.class).setup();
        TestSupport.awaitHttp();
        OaExamineActivity turned = shown.recreate().get();
        TestSupport.awaitHttp();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Counts list fragments after recreation; more than one would mean a restored list and a
        // freshly added list coexist.
        int lists = 0;
        for (Fragment fragment : turned.getSupportFragmentManager().getFragments()) {
            lists += fragment instanceof ExamineListFragment ? 1 : 0;
        }
        assertEquals(1, lists);
    }

    /** The list of one tab of the approval records (menu 5302's ExamineActivity), shown as the tab is chosen. */
    public static RecyclerView recordsTab(ExamineActivity records, int tab, Class<?> kind) {
        ((ViewPager) records.findViewById(R.id.viewPager)).setCurrentItem(tab);
        // Selecting a tab can start its fragment's loading, so requests are awaited and the looper
        // idled before the list is read.
        TestSupport.awaitHttp();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The page is found by fragment class among the fragments the pager has added, not by tab
        // index.
        for (Fragment fragment : records.getSupportFragmentManager().getFragments()) {
            if (kind.isInstance(fragment)) {
                return fragment.getView().findViewById(R.id.rc_list);
            }
        }
        // Reached only when the pager added no fragment of the requested class.
        throw new AssertionError("no tab " + kind);
    }

    @Test
    public void theApprovalRecordsListWhatWaitsWhatWasHandledAndWhatWasStarted() {
        LoginUser[] people = companyWithMember("13700000541", "13700000542");
        // With no approver set, the member's applications go to the manager.
        outgoing(people[1], "记录一");
        // exNumbers of the second application is kept to recognise it as the newest row and again
        // in the handled list.
        String number = outgoing(people[1], "记录二").getJSONObject("data").getString("exNumbers");
        workAs(people[0]);
        ExamineActivity records = Robolectric.buildActivity(ExamineActivity.class).setup().get();
        // Tab 0 lists what waits for the manager, so both applications appear there.
        RecyclerView waiting = recordsTab(records, 0, NotExFragment.class);
        assertEquals(2, ((BaseQuickAdapter<?, ?>) waiting.getAdapter()).getData().size());

        // The newest opens its detail, where the manager agrees.
        clickRow(waiting, 0, R.id.ll_item);
        // The records screen opens ExDetailActivity, which differs from the approvals screen's
        // detail; it is built from the started intent.
        ExDetailActivity detail = Robolectric.buildActivity(ExDetailActivity.class, shadowOf(records).getNextStartedActivity()).setup().get();
        assertEquals("成员13700000542提交了审核", ((TextView) detail.findViewById(R.id.sub_name)).getText().toString());
        assertEquals("外出", ((TextView) detail.findViewById(R.id.tv_type_name)).getText().toString());
        assertEquals(number, ((TextView) detail.findViewById(R.id.order_num)).getText().toString());
        detail.findViewById(R.id.tv_agree).performClick();
        Dialog opinion = ShadowDialog.getLatestDialog();
        ((EditText) opinion.findViewById(R.id.et_content)).setText("同意");
        // This dialog confirms with tv_confirm, unlike the tv_submit of ExamineDetailActivity.
        opinion.findViewById(R.id.tv_confirm).performClick();
        TestSupport.awaitHttp();
        // This detail reports a completed decision with result code 99.
        assertEquals(99, shadowOf(detail).getResultCode());

        // The handled tab's first item is the approved one: same order number, exstate 1 and the
        // typed opinion.
        Examine handled = (Examine) ((BaseQuickAdapter<?, ?>) recordsTab(records, 1, YesExFragment.class).getAdapter()).getData().get(0);
        assertEquals(number, handled.getOrdernumber());
        assertEquals(1, (int) handled.getExstate());
        assertEquals("同意", handled.getExRemark());

        // The member's started list holds both, the newest approved.
        workAs(people[1]);
        records = Robolectric.buildActivity(ExamineActivity.class).setup().get();
        // Tab 2 lists what the user started, newest first: the approved application, then the
        // untouched first one with exstate 0.
        java.util.List<?> started = ((BaseQuickAdapter<?, ?>) recordsTab(records, 2, MyExFragment.class).getAdapter()).getData();
        assertEquals(2, started.size());
        assertEquals(1, (int) ((Examine) started.get(0)).getExstate());
        assertEquals("记录一", ((Examine) started.get(1)).getRemark());
        assertEquals(0, (int) ((Examine) started.get(1)).getExstate());
    }
}
