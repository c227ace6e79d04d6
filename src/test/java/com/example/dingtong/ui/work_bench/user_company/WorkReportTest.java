/*
 * Robolectric tests that drive the work report and to-do screens against a live HTTP backend,
 * waiting on each request with TestSupport.awaitHttp before checking the result. Each test builds
 * its own manager and member pair through ExamineTest.companyWithMember, using phone numbers that
 * no other test here uses. It then switches the acting user with ExamineTest.workAs before
 * building the screens for that user. Some data is created by posting straight to the server with
 * a user's token, and the end state is also read back that way rather than only from the screens.
 */
package com.example.dingtong.ui.work_bench.user_company;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.Utils;
import com.example.dingtong.Myapplication;
import com.example.dingtong.TestSupport;
import com.example.dingtong.home.entity.LoginUser;
import com.example.dingtong.ui.work_bench.examine.ExamineDetailActivity;
import com.example.dingtong.ui.work_bench.examine.ExamineTest;
import com.example.dingtong.work.entity.PgUserDept;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import dingtong.saichuang.R;

@RunWith(com.example.dingtong.AppTestRunner.class)
public class WorkReportTest {

    @Before
    public void initUtils() {
        // Runs before every test, so that utility calls made by the activities have the
        // application context.
        Utils.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aReportIsSentReadByItsRecipientAndCommentedOn() {
        // Index 0 is the manager and index 1 is the member, as the next line unpacks them.
        LoginUser[] people = ExamineTest.companyWithMember("13700000801", "13700000802");
        LoginUser manager = people[0], member = people[1];
        Myapplication app = (Myapplication) RuntimeEnvironment.getApplication();

        // The member writes a daily report to the manager (picked as the department screen leaves them).
        ExamineTest.workAs(member);
        // setup() starts the list request, so the wait on the next line must finish before the
        // button click.
        PersonalWorkReportActivity mine = Robolectric.buildActivity(PersonalWorkReportActivity.class).setup().get();
        TestSupport.awaitHttp();
        mine.findViewById(R.id.more).performClick();
        // The add screen is built from the intent the list screen actually started, so it gets
        // whatever extras the list passes along.
        AddWorkReportActivity add = Robolectric.buildActivity(AddWorkReportActivity.class, shadowOf(mine).getNextStartedActivity()).setup().get();
        add.findViewById(R.id.rb_day).performClick();
        ((EditText) add.findViewById(R.id.et_title)).setText("周一日报");
        ((EditText) add.findViewById(R.id.et_finish_work)).setText("完成了报价");
        ((EditText) add.findViewById(R.id.et_work_summary)).setText("顺利");
        // The click starts the recipient picker, which the test never runs; the choice is placed
        // on the application instead.
        add.findViewById(R.id.ll_send_user).performClick();
        List<PgUserDept> recipients = new ArrayList<>();
        PgUserDept to = new PgUserDept();
        to.setUserId(manager.getId());
        recipients.add(to);
        app.setDeptList(recipients);
        // The result data is null, so the form can only find the recipient through the department
        // list set on the application just before.
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), 799, null);
        // The recipient's avatar lays the form out again; the form then settles.
        for (int i = 0; i < 10 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            // Limited to ten tasks, so a layout that keeps posting work fails the idle assertion
            // below instead of looping forever.
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
        add.findViewById(R.id.tv_submit).performClick();
        TestSupport.awaitHttp();
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // The add screen reports a successful submit to its caller with result code 200.
        assertEquals(200, shadowOf(add).getResultCode());

        // The manager finds it among the reports and opens it.
        ExamineTest.workAs(manager);
        PersonalWorkReportActivity reports = Robolectric.buildActivity(PersonalWorkReportActivity.class).setup().get();
        TestSupport.awaitHttp();
        RecyclerView list = reports.findViewById(R.id.rc_list);
        // Exactly one row is expected, because the only report in this new company is the
        // member's.
        assertEquals(1, ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size());
        ExamineTest.clickRow(list, 0, R.id.ll_item);
        // This intent carries the report as a JSON string under "report", which is used later to
        // get the report id.
        Intent open = shadowOf(reports).getNextStartedActivity();
        WorkReportDetailActivity detail = Robolectric.buildActivity(WorkReportDetailActivity.class, open).setup().get();
        TestSupport.awaitHttp();
        assertEquals("完成了报价", ((TextView) detail.findViewById(R.id.tv_finish_work)).getText().toString());

        // A comment on it is kept and counted.
        detail.findViewById(R.id.tv_tips).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_input_message)).setText("收到");
        // Confirming the dialog sends the comment, and the wait below lets that request finish
        // before the server is queried.
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_confirm).performClick();
        TestSupport.awaitHttp();
        JSONObject query = new JSONObject();
        // pid 0 and type 0 limit the query to top-level comments of the kind the detail screen
        // posts. For example, a report with id 5 gives {pid:0, type:0, contentId:5}.
        query.put("pid", 0);
        query.put("type", 0);
        query.put("contentId", JSONObject.parseObject(open.getStringExtra("report")).getInteger("id"));
        JSONArray comments = TestSupport.post("/erp/comment/getCommentList", query, manager.getToken()).getJSONArray("data");
        // The new report has no earlier comments, so the first entry must be the one just sent.
        assertEquals("收到", comments.getJSONObject(0).getString("content"));
    }

    /** The manager's to-do screen, with a repair that the member asked for waiting there. */
    private static ActivityController<WaitHandleActivity> toDoWithARepair(String managerPhone, String memberPhone) {
        // The member's repair request is posted directly to the server, and the manager then opens
        // the to-do screen.
        LoginUser[] people = ExamineTest.companyWithMember(managerPhone, memberPhone);
        JSONObject repair = new JSONObject();
        repair.put("faultDescribe", "打印机卡纸");
        TestSupport.post("/system/itemrepairrecord/addItemRepairRecord", repair, people[1].getToken());

        ExamineTest.workAs(people[0]);
        // The controller is returned rather than the activity, so callers can recreate the screen.
        ActivityController<WaitHandleActivity> todo = Robolectric.buildActivity(WaitHandleActivity.class).setup();
        TestSupport.awaitHttp();
        return todo;
    }

    @Test
    public void theToDoListOpensAnApprovalWaitingForTheUser() {
        WaitHandleActivity todo = toDoWithARepair("13700000811", "13700000812").get();
        RecyclerView list = todo.pendingFragment.rootView.findViewById(R.id.rc_list);
        // The pending tab's fragment and adapter fields are read directly, so this holds only
        // after the load above has finished.
        assertEquals(1, todo.pendingFragment.adapter.getData().size());
        ExamineTest.clickRow(list, 0, R.id.ll_item);
        Intent open = shadowOf(todo).getNextStartedActivity();
        assertEquals(ExamineDetailActivity.class.getName(), open.getComponent().getClassName());
        // The extra is the approval as JSON, and it names the item kind that the repair record
        // produces.
        assertTrue(open.getStringExtra("examine").contains("物品"));
    }

    @Test
    public void theToDoTabsKeepTheirKindsWhenTheScreenIsRecreated() {
        ActivityController<WaitHandleActivity> todo = toDoWithARepair("13700000821", "13700000822");
        // The new fragments load again after recreation, so the wait is needed before the tabs are
        // checked.
        todo.recreate();
        TestSupport.awaitHttp();
        // Each tab, rebuilt with the screen, lists its own kind and counts it in its title.
        assertEquals(Arrays.asList("待办(1)", "已办(0)", "稍后处理(0)"), todo.get().pagerAdapter.titles);
        // The tabs the screen holds are the ones shown, so a postponed item reaches the third.
        assertEquals(1, todo.get().pendingFragment.adapter.getData().size());
    }

    @Test
    public void deletingAnImageThenADocumentOfAReportBeingEditedRemovesThatDocument() {
        JSONObject report = new JSONObject();
        report.put("reportType", -1);
        // The first file is the png and the second is the pdf; they are laid out into the image
        // list and the document list.
        report.put("workReportFiles", JSONArray.parseArray("[{\"fileName\":\"现场.png\",\"filePath\":\"/files/a.png\",\"fileType\":0},"
                + "{\"fileName\":\"报价.pdf\",\"filePath\":\"/files/b.pdf\",\"fileType\":1}]"));
        // Type 1 with a "workReport" extra opens the form prefilled from that report.
        AddWorkReportActivity edit = Robolectric.buildActivity(AddWorkReportActivity.class,
                new Intent().putExtra("type", 1).putExtra("workReport", report.toJSONString())).setup().get();
        ((ViewGroup) edit.findViewById(R.id.fbl_image_list)).getChildAt(0).findViewById(R.id.cancel_image).performClick();
        ViewGroup documents = edit.findViewById(R.id.ll_file_list);
        documents.getChildAt(0).findViewById(R.id.iv_del).performClick();
        // No rows left means the remaining row's delete button removed the document itself, even
        // after the image removal had already changed the report's files.
        assertEquals(0, documents.getChildCount());
    }
}
