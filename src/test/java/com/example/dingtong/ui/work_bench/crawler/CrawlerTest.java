package com.example.dingtong.ui.work_bench.crawler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.dingtong.crawler.DtGreetingMessage;
import com.example.dingtong.TestSupport;
import com.example.dingtong.home.entity.LoginUser;
import com.example.dingtong.ui.work_bench.examine.ExamineTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import dingtong.saichuang.R;

@RunWith(com.example.dingtong.AppTestRunner.class)
public class CrawlerTest {

    @Before
    public void initUtils() {
        Utils.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void greetingsAndLeadSearchesAreKeptAndMonitorsWaitForVip() {
        LoginUser user = ExamineTest.companyWithMember("13700000701", "13700000702")[0];
        ExamineTest.workAs(user);

        // A greeting for private messages.
        AddGreetingMessageActivity greeting = Robolectric.buildActivity(AddGreetingMessageActivity.class).setup().get();
        greeting.findViewById(R.id.ll_type).performClick();
        ExamineTest.clickRow(ShadowDialog.getLatestDialog().findViewById(R.id.recy_list), 0);
        ((EditText) greeting.findViewById(R.id.et_remark)).setText("您好，看到您的评论");
        greeting.findViewById(R.id.tv_submit).performClick();
        TestSupport.awaitHttp();
        GreetingMessageActivity greetings = Robolectric.buildActivity(GreetingMessageActivity.class).setup().get();
        TestSupport.awaitHttp();
        RecyclerView list = greetings.findViewById(R.id.rc_list);
        java.util.List<?> shown = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
        assertEquals(1, shown.size());
        assertEquals("您好，看到您的评论", ((DtGreetingMessage) shown.get(0)).getContent());

        // A lead search by keywords opens its detail, where the comments found will show.
        CreateDtRecordActivity create = Robolectric.buildActivity(CreateDtRecordActivity.class).setup().get();
        TestSupport.awaitHttp();
        ((EditText) create.findViewById(R.id.et_keywords)).setText("装修");
        create.findViewById(R.id.tv_submit).performClick();
        TestSupport.awaitHttp();
        Intent open = shadowOf(create).getNextStartedActivity();
        CusClueDetailActivity detail = Robolectric.buildActivity(CusClueDetailActivity.class, open).setup().get();
        TestSupport.awaitHttp();
        assertEquals("装修", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        JSONObject mine = new JSONObject();
        mine.put("searchMy", "1");
        JSONObject searches = TestSupport.post("/crawler/dt-record/getDtRecordList", mine, user.getToken());
        assertEquals(1, searches.getIntValue("count"));

        // Adding a monitor from a share link needs VIP: a user without it is offered VIP and nothing is sent.
        AddMonitorActivity monitor = Robolectric.buildActivity(AddMonitorActivity.class).setup().get();
        ((EditText) monitor.findViewById(R.id.et_douyin_link)).setText("https://www.douyin.com/user/MS4wLjABAAAAtest");
        monitor.findViewById(R.id.btn_submit).performClick();
        TestSupport.awaitHttp();
        Dialog vip = ShadowDialog.getLatestDialog();
        assertTrue(vip.isShowing());
        assertNull(shadowOf(monitor).getNextStartedActivity());
        JSONArray monitors = TestSupport.post("/crawler/dy-info/getMonitorList", new JSONObject(), user.getToken()).getJSONArray("data");
        assertTrue(monitors.isEmpty());
    }
}
