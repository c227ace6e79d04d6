/*
 * These Robolectric tests drive the department screens against the backend reached through
 * TestSupport. Each test logs in a manager with its own phone number and creates a company, or
 * also adds departments over HTTP. It then builds DeptManagerActivity or AddDeptActivity from
 * hand-made or captured intents and calls TestSupport.awaitHttp after each request. Results are
 * handed from one activity to the next by hand with receiveResult, and the departments the server
 * lists afterwards are checked through depts.
 */
package com.example.dingtong.ui.work_bench.dept;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.Utils;
import com.example.dingtong.TestSupport;
import com.example.dingtong.home.entity.LoginUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import dingtong.saichuang.R;

/**
 * The project's own runner supplies the Robolectric configuration for every test here.
 */
@RunWith(com.example.dingtong.AppTestRunner.class)
public class DeptTest {

    @Before
    public void initUtils() {
        // Gives blankj's Utils the Robolectric application before each test, so utility calls made
        // while the activities run have a context.
        Utils.init(RuntimeEnvironment.getApplication());
    }

    /**
     * Logs in with the shared test password, then creates a company named companyName with that
     * token; the returned user's token authorises every later call.
     */
    static LoginUser managerOf(String phone, String companyName) {
        LoginUser manager = TestSupport.loginAs(phone, "pw123456");
        JSONObject company = new JSONObject();
        company.put("name", companyName);
        TestSupport.post("/work/company/createCompany", company, manager.getToken());
        return manager;
    }

    /**
     * Reads deptList from the server's department-and-user listing, so assertions check what was
     * stored and not only what the screen shows.
     */
    static JSONArray depts(LoginUser user) {
        return TestSupport.post("/sys/user-company/getDeptAndUserList", new JSONObject(), user.getToken()).getJSONArray("deptList");
    }

    /**
     * Follows one department from creation with a picked head, through a rename, to deletion,
     * checking the result code of each screen and the server's list after each step.
     */
    @Test
    public void aDepartmentIsAddedWithAPickedHeadRenamedAndDeleted() {
        LoginUser manager = managerOf("13700000301", "部门测试公司");
        // The company id comes from data.id of getCompany and becomes the companyId extra the
        // organisation screen needs.
        int companyId = TestSupport.post("/work/company/getCompany", new JSONObject(), manager.getToken()).getJSONObject("data").getIntValue("id");

        Activity organisation = Robolectric.buildActivity(DeptManagerActivity.class,
                new Intent().putExtra("companyId", companyId).putExtra("title", "部门测试公司")).setup().get();
        // The list loads over HTTP after setup, so it must settle before the add row is clicked.
        TestSupport.awaitHttp();
        organisation.findViewById(R.id.ll_add_dept).performClick();
        // Robolectric records rather than starts the launched activity, so its intent is captured
        // here and built by hand.
        Intent addIntent = shadowOf(organisation).getNextStartedActivity();

        AddDeptActivity add = Robolectric.buildActivity(AddDeptActivity.class, addIntent).setup().get();
        ((EditText) add.findViewById(R.id.et_title)).setText("研发部");
        // The head is picked from the company's people (mode 1 answers 991 with the person).
        add.findViewById(R.id.tv_charger_name).performClick();
        Intent pickIntent = shadowOf(add).getNextStartedActivity();
        assertEquals(1, pickIntent.getIntExtra("type", 0));
        // The picker is the same organisation screen, opened in the mode carried by the captured
        // intent.
        Activity picker = Robolectric.buildActivity(DeptManagerActivity.class, pickIntent).setup().get();
        TestSupport.awaitHttp();
        ViewGroup rows = picker.findViewById(R.id.ll_content);
        // The first person row is clicked; the later chargerId check shows it is the manager.
        rows.getChildAt(0).findViewById(R.id.ll_item).performClick();
        assertEquals(991, shadowOf(picker).getResultCode());
        // Delivers the picker's result to the add screen as its activity result.
        shadowOf(add).receiveResult(pickIntent, 991, shadowOf(picker).getResultIntent());
        add.findViewById(R.id.tv_complete).performClick();
        TestSupport.awaitHttp();
        // 992 is the add screen's success code once the create request returns.
        assertEquals(992, shadowOf(add).getResultCode());

        // The organisation screen reloads and lists the new department.
        shadowOf(organisation).receiveResult(addIntent, 992, null);
        // Receiving 992 makes the organisation screen reload, so the test waits for that request.
        TestSupport.awaitHttp();
        assertEquals("研发部", ((TextView) rows(organisation).getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        JSONObject dept = depts(manager).getJSONObject(0);
        // The stored head is the manager, which matches the first row picked above.
        assertEquals(manager.getId(), dept.getInteger("chargerId"));

        // Renamed through the department's settings.
        AddDeptActivity settings = Robolectric.buildActivity(AddDeptActivity.class,
                new Intent().putExtra("type", 1).putExtra("dept", dept.toJSONString())).setup().get();
        ((EditText) settings.findViewById(R.id.et_title)).setText("研发中心");
        // type 1 with the stored department JSON opens the screen in edit mode, and complete sends
        // the new title.
        settings.findViewById(R.id.tv_complete).performClick();
        TestSupport.awaitHttp();
        // 801 is the edit screen's result code after a rename.
        assertEquals(801, shadowOf(settings).getResultCode());
        assertEquals("研发中心", depts(manager).getJSONObject(0).getString("title"));

        // Deleted after the confirmation.
        AddDeptActivity delete = Robolectric.buildActivity(AddDeptActivity.class,
                new Intent().putExtra("type", 1).putExtra("dept", depts(manager).getJSONObject(0).toJSONString())).setup().get();
        delete.findViewById(R.id.ll_delete_dpt).performClick();
        // The delete row only opens a confirmation dialog, and the request is sent only once
        // tv_confirm is clicked.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_confirm).performClick();
        TestSupport.awaitHttp();
        // 802 is the edit screen's result code after a delete.
        assertEquals(802, shadowOf(delete).getResultCode());
        assertTrue(depts(manager).isEmpty());
    }

    /**
     * Checks that a department chosen on a second picker level comes back through the first picker
     * with the same code and intent.
     */
    @Test
    public void aDepartmentPickedOneLevelDownReachesTheScreenThatAsked() {
        LoginUser manager = managerOf("13700000303", "部门下级公司");
        int companyId = TestSupport.post("/work/company/getCompany", new JSONObject(), manager.getToken()).getJSONObject("data").getIntValue("id");
        JSONObject parent = new JSONObject();
        parent.put("title", "生产部");
        JSONObject child = new JSONObject();
        child.put("title", "装配组");
        // The child's pid is the id addDept returned for the parent, so 装配组 sits under 生产部.
        child.put("pid", TestSupport.post("/work/dept/addDept", parent, manager.getToken()).getJSONObject("data").getIntValue("id"));
        TestSupport.post("/work/dept/addDept", child, manager.getToken());

        // A department picker (mode 2) goes one level down through 下级, and 装配组 is picked there.
        Activity picker = Robolectric.buildActivity(DeptManagerActivity.class,
                new Intent().putExtra("companyId", companyId).putExtra("type", 2)).setup().get();
        TestSupport.awaitHttp();
        // 生产部 is the only top-level department, so it is row 0.
        rows(picker).getChildAt(0).findViewById(R.id.ll_subordinate).performClick();
        // The level below is started for a result, which lets its answer be routed back to this
        // picker.
        ShadowActivity.IntentForResult down = shadowOf(picker).getNextStartedActivityForResult();
        Activity level = Robolectric.buildActivity(DeptManagerActivity.class, down.intent).setup().get();
        TestSupport.awaitHttp();
        rows(level).getChildAt(0).findViewById(R.id.ll_item).performClick();
        assertEquals(888, shadowOf(level).getResultCode());
        // After the lower level's 888 is delivered, the picker itself finishes with 888, and its
        // dept extra carries the picked department.
        shadowOf(picker).receiveResult(down.intent, 888, shadowOf(level).getResultIntent());
        assertEquals(888, shadowOf(picker).getResultCode());
        assertTrue(shadowOf(picker).getResultIntent().getStringExtra("dept").contains("装配组"));
    }

    static ViewGroup rows(Activity activity) {
        return activity.findViewById(R.id.ll_content);
    }

    /**
     * Completing without typing a name must show a toast, send nothing to the server and leave no
     * result.
     */
    @Test
    public void aDepartmentWithoutANameIsNotSent() {
        LoginUser manager = managerOf("13700000302", "部门空名公司");
        int companyId = TestSupport.post("/work/company/getCompany", new JSONObject(), manager.getToken()).getJSONObject("data").getIntValue("id");
        AddDeptActivity add = Robolectric.buildActivity(AddDeptActivity.class,
                new Intent().putExtra("companyId", companyId).putExtra("pid", 0).putExtra("title", "部门空名公司")).setup().get();
        add.findViewById(R.id.tv_complete).performClick();
        TestSupport.awaitHttp();
        assertEquals("部门名称不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(depts(manager).isEmpty());
        assertNull(shadowOf(add).getResultIntent());
    }
}
