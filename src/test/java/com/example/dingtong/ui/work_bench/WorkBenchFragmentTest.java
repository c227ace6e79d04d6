package com.example.dingtong.ui.work_bench;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.Utils;
import com.example.dingtong.MainActivity;
import com.example.dingtong.TestSupport;
import com.example.dingtong.home.entity.LoginUser;
import com.example.dingtong.ui.work_bench.crawler.ClueMonitorActivity;

import org.junit.Before;
import org.junit.Test;
import androidx.recyclerview.widget.RecyclerView;
import com.example.dingtong.ui.work_bench.examine.ExamineTest;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.view.GridDividerView;
import dingtong.saichuang.R;
import ui.adapter.WorkIconAdapter;

@RunWith(com.example.dingtong.AppTestRunner.class)
public class WorkBenchFragmentTest {

    /** Clicks the menu with this id in a section's grid, as a tap on its icon does. */
    static void clickMenu(LinearLayout section, long menuId) {
        GridDividerView grid = (GridDividerView) section.getChildAt(0);
        WorkIconAdapter adapter = (WorkIconAdapter) grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.menus.get(i).getMenuId() == menuId) {
                adapter.getView(i, null, grid).findViewById(R.id.ll_item).performClick();
                return;
            }
        }
        throw new AssertionError("no menu " + menuId);
    }

    static MainActivity openWorkTab(ActivityController<MainActivity> controller) {
        MainActivity main = controller.get();
        TestSupport.awaitHttp();
        main.showTab(R.id.navigation_work);
        TestSupport.awaitHttp();
        return main;
    }

    /**
     * blankj's Utils is set up by the provider its library declares, which Robolectric does not
     * create; the chat client's thread would otherwise be the first to touch it.
     */
    @Before
    public void initUtils() {
        Utils.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void menusShowBySectionWithBadgesAndOpenTheirScreensOnlyPastTheTrialGate() {
        LoginUser[] people = ExamineTest.companyWithMember("13700000101", "13700000102");
        ExamineTest.outgoing(people[1], "拜访客户");
        TestSupport.loginAs("13700000101", "pw123456");

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = openWorkTab(controller);
        WorkBenchFragment bench = main.workBenchFragment;
        assertEquals("审批测试13700000101", bench.companyNameText.getText().toString());
        assertEquals("未认证", bench.autheText.getText().toString());
        assertEquals(View.VISIBLE, bench.marketingManagerLayout.getVisibility());
        assertEquals(View.VISIBLE, bench.adminManagerLayout.getVisibility());
        // The member's application waits for the manager: the approvals count, the tab's dot and the to-do menu's badge.
        assertEquals("1", bench.notExamineCountText.getText().toString());
        assertEquals(View.VISIBLE, main.workTipView.getVisibility());
        assertEquals(1, (int) bench.adminAdapter.badgeCounts.get(2014L));

        // Without authentication or a trial every menu offers the trial and opens nothing.
        clickMenu(bench.marketingIconLayout, 4047L);
        assertNull(shadowOf(main).getNextStartedActivity());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("试用开通", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        dialog.dismiss();

        // Behind the gate (the test's own call puts the company on a trial) 线索监控 opens its screen.
        bench.userCompany.setOnTrialState(1);
        clickMenu(bench.marketingIconLayout, 4047L);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(ClueMonitorActivity.class.getName(), started.getComponent().getClassName());

        // Back on the tab, the recent section holds the menu just opened.
        controller.pause().resume();
        bench.reloadData(true);
        TestSupport.awaitHttp();
        assertEquals(View.VISIBLE, bench.ofLateManagerLayout.getVisibility());
        assertEquals(4047L, (long) bench.recentAdapter.menus.get(0).getMenuId());
    }

    @Test
    public void theTopBarSwitchesTheCompanyTheTabShows() {
        LoginUser user = TestSupport.loginAs("13700000111", "pw123456");
        for (String name : new String[]{"第一家公司", "第二家公司"}) {
            JSONObject company = new JSONObject();
            company.put("name", name);
            TestSupport.post("/work/company/createCompany", company, user.getToken());
        }
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = openWorkTab(controller);
        WorkBenchFragment bench = main.workBenchFragment;
        assertEquals("第二家公司", bench.companyNameText.getText().toString());

        // The switch lists both companies; choosing the first gets a token for it and redraws the tab.
        bench.companyNameLayout.performClick();
        TestSupport.awaitHttp();
        RecyclerView companies = bench.companyNameHelper.companyList;
        int first = -1;
        for (int i = 0; i < bench.companyNameHelper.companies.size(); i++) {
            if ("第一家公司".equals(bench.companyNameHelper.companies.get(i).getName())) {
                first = i;
            }
        }
        ExamineTest.clickRow(companies, first);
        TestSupport.awaitHttp();
        assertEquals("第一家公司", bench.companyNameText.getText().toString());
        assertEquals("第一家公司", main.app.loadLoginUser().getCompanyName());
    }
}
