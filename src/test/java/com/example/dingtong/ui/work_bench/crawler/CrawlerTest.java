/*
 * Exercises the crawler screens end to end under Robolectric: greeting messages, keyword lead
 * searches and their comments, comment keywords, and monitored accounts. Each test makes a fresh
 * company account with ExamineTest.companyWithMember and switches to it with workAs. It then
 * builds activities, clicks their views and calls TestSupport.awaitHttp before any assertion that
 * depends on a request. Results are checked on the screen and again by asking the server directly
 * through TestSupport.post with the user's token. Comments that an outside crawler would store are
 * written straight into the platform-comment table with StandInServer.add before the screens that
 * show them are built.
 */
package com.example.dingtong.ui.work_bench.crawler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.dingtong.crawler.DtCommentKeywords;
import com.example.dingtong.crawler.DtGreetingMessage;
import com.example.dingtong.TestSupport;
import com.example.dingtong.home.entity.LoginUser;
import com.example.dingtong.ui.work_bench.crawler.adapter.ScreenStringAdapter;
import com.example.dingtong.ui.work_bench.crawler.fragments.PlatformCommentFragment;
import com.example.dingtong.ui.work_bench.examine.ExamineTest;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.CountDownLatch;

import standin.StandInServer;

import dingtong.saichuang.R;

@RunWith(com.example.dingtong.AppTestRunner.class)
public class CrawlerTest {

    /**
     * Runs before every test: utilcode's Utils needs the application before helpers such as
     * SPUtils, read in the keywords test, can be used.
     */
    @Before
    public void initUtils() {
        Utils.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void greetingsAndLeadSearchesAreKeptAndMonitorsWaitForVip() {
        // Element 0 of the returned pair is the account the whole test acts as; every test passes
        // its own phone numbers.
        LoginUser user = ExamineTest.companyWithMember("13700000701", "13700000702")[0];
        ExamineTest.workAs(user);

        // A greeting for private messages.
        AddGreetingMessageActivity greeting = Robolectric.buildActivity(AddGreetingMessageActivity.class).setup().get();
        // The type row opens a dialog; row 0 of its list is picked as the greeting's type.
        greeting.findViewById(R.id.ll_type).performClick();
        ExamineTest.clickRow(ShadowDialog.getLatestDialog().findViewById(R.id.recy_list), 0);
        ((EditText) greeting.findViewById(R.id.et_remark)).setText("您好，看到您的评论");
        greeting.findViewById(R.id.tv_submit).performClick();
        // Waits for the submit request so the greeting is stored before the list screen below
        // loads.
        TestSupport.awaitHttp();
        GreetingMessageActivity greetings = Robolectric.buildActivity(GreetingMessageActivity.class).setup().get();
        TestSupport.awaitHttp();
        RecyclerView list = greetings.findViewById(R.id.rc_list);
        // Only the size and first item are read, so the adapter is taken as a wildcard
        // BaseQuickAdapter and the item is cast to DtGreetingMessage.
        java.util.List<?> shown = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
        assertEquals(1, shown.size());
        assertEquals("您好，看到您的评论", ((DtGreetingMessage) shown.get(0)).getContent());

        // A lead search by keywords opens its detail, where the comments found will show.
        CreateDtRecordActivity create = Robolectric.buildActivity(CreateDtRecordActivity.class).setup().get();
        // The form asks for the keyword list when it is created; the wait lets that answer land
        // before typing and submitting.
        TestSupport.awaitHttp();
        ((EditText) create.findViewById(R.id.et_keywords)).setText("装修");
        create.findViewById(R.id.tv_submit).performClick();
        TestSupport.awaitHttp();
        // Robolectric only records the intent a screen starts, so the detail screen is built from
        // that intent by hand.
        Intent open = shadowOf(create).getNextStartedActivity();
        CusClueDetailActivity detail = Robolectric.buildActivity(CusClueDetailActivity.class, open).setup().get();
        TestSupport.awaitHttp();
        assertEquals("装修", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        JSONObject mine = new JSONObject();
        mine.put("searchMy", "1");
        // searchMy set to "1" asks for this user's searches; a count of 1 shows the submit made
        // exactly one record.
        JSONObject searches = TestSupport.post("/crawler/dt-record/getDtRecordList", mine, user.getToken());
        assertEquals(1, searches.getIntValue("count"));

        // Adding a monitor from a share link needs VIP: a user without it is offered VIP and nothing is sent.
        AddMonitorActivity monitor = Robolectric.buildActivity(AddMonitorActivity.class).setup().get();
        ((EditText) monitor.findViewById(R.id.et_douyin_link)).setText("https://www.douyin.com/user/MS4wLjABAAAAtest");
        monitor.findViewById(R.id.btn_submit).performClick();
        TestSupport.awaitHttp();
        // The latest dialog is the VIP offer; it must be showing, and the null below shows no
        // screen was started.
        Dialog vip = ShadowDialog.getLatestDialog();
        assertTrue(vip.isShowing());
        assertNull(shadowOf(monitor).getNextStartedActivity());
        JSONArray monitors = TestSupport.post("/crawler/dy-info/getMonitorList", new JSONObject(), user.getToken()).getJSONArray("data");
        assertTrue(monitors.isEmpty());
    }

    @Test
    public void leadSearchSubmittedBeforeTheKeywordsArriveIsCreated() {
        LoginUser user = ExamineTest.companyWithMember("13700000731", "13700000732")[0];
        ExamineTest.workAs(user);
        // Nothing is cached yet, so the keywords are still being fetched when submit is pressed.
        String keywordsPath = "/crawler/comment-keywords/getKeywordsList";
        // holdAnswer is handed this latch for the keywords path and returns the handler the path
        // had, which the finally block puts back.
        CountDownLatch submitted = new CountDownLatch(1);
        StandInServer.Handler answer = TestSupport.holdAnswer(keywordsPath, submitted);
        CreateDtRecordActivity create;
        try {
            create = Robolectric.buildActivity(CreateDtRecordActivity.class).setup().get();
            ((EditText) create.findViewById(R.id.et_keywords)).setText("地板");
            create.findViewById(R.id.tv_submit).performClick();
            // Counted down only after the click, so submit runs while the keywords request is
            // still unanswered; the wait below covers both requests.
            submitted.countDown();
            TestSupport.awaitHttp();
        } finally {
            // Restores the handler even when the block throws; PATHS is static, so a held handler
            // left in place would reach later tests that load keywords.
            StandInServer.PATHS.put(keywordsPath, answer);
        }
        assertEquals(CusClueDetailActivity.class.getName(), shadowOf(create).getNextStartedActivity().getComponent().getClassName());
        JSONObject mine = new JSONObject();
        mine.put("searchMy", "1");
        assertEquals(1, TestSupport.post("/crawler/dt-record/getDtRecordList", mine, user.getToken()).getIntValue("count"));
    }

    @Test
    public void keywordsAreKeptAndLeadRecordsListByPlatformWithTheirComments() {
        LoginUser user = ExamineTest.companyWithMember("13700000711", "13700000712")[0];
        ExamineTest.workAs(user);

        // Keywords: two added, one removed with its cross, the one left kept as the selection.
        KeywordsActivity keywords = Robolectric.buildActivity(KeywordsActivity.class).setup().get();
        TestSupport.awaitHttp();
        // Each word goes through the same field and cs_add's inner item, with a wait between so
        // the first is stored before the second is sent.
        for (String word : new String[]{"装修", "翻新"}) {
            ((EditText) keywords.findViewById(R.id.et_keywords)).setText(word);
            keywords.findViewById(R.id.cs_add).findViewById(R.id.ll_item).performClick();
            TestSupport.awaitHttp();
        }
        RecyclerView chips = keywords.findViewById(R.id.rc_list);
        // Row 0 is the later word, 翻新: the one left, checked below, is 装修. The third argument
        // names the view in the row to tap, the delete cross.
        ExamineTest.clickRow(chips, 0, R.id.iv_del);
        TestSupport.awaitHttp();
        keywords.findViewById(R.id.tv_submit).performClick();
        // The screen closes with result code 200 and leaves the selection in SPUtils under
        // crawlerKeywords as a JSON array of DtCommentKeywords.
        assertEquals(200, shadowOf(keywords).getResultCode());
        assertEquals("装修", JSON.parseArray(SPUtils.getInstance().getString("crawlerKeywords"), DtCommentKeywords.class).get(0).getContent());
        JSONObject typeZero = new JSONObject();
        typeZero.put("type", 0);
        JSONArray kept = TestSupport.post("/crawler/comment-keywords/getKeywordsList", typeZero, user.getToken()).getJSONArray("data");
        assertEquals(1, kept.size());
        assertEquals("装修", kept.getJSONObject(0).getString("content"));

        // Two lead searches on two platforms; the outside crawler has stored a comment for the first.
        JSONObject search = new JSONObject();
        // The same request object is reused: the second post overwrites keywords and platform, so
        // the records are 装修 on dy and 瓷砖 on ks.
        search.put("keywords", "装修");
        search.put("platform", "dy");
        JSONObject douyin = TestSupport.post("/crawler/dt-record/addDtRecord", search, user.getToken()).getJSONObject("data");
        search.put("keywords", "瓷砖");
        search.put("platform", "ks");
        TestSupport.post("/crawler/dt-record/addDtRecord", search, user.getToken());
        JSONObject comment = new JSONObject();
        // companyId and recordId tie the comment to the first search, whose returned data was kept
        // as douyin.
        comment.put("companyId", douyin.getInteger("companyId"));
        comment.put("recordId", douyin.getString("id"));
        comment.put("platform", "dy");
        comment.put("nickname", "小王");
        comment.put("content", "想装修老房子");
        comment.put("createTime", System.currentTimeMillis());
        StandInServer.add("/crawler/platform-comment", comment);

        CusClueActivity clues = Robolectric.buildActivity(CusClueActivity.class).setup().get();
        TestSupport.awaitHttp();
        RecyclerView list = clues.findViewById(R.id.rc_list);
        // Unfiltered, both searches are listed; cs_dy's item then narrows the list to the dy one.
        assertEquals(2, clues.adapter.getData().size());
        clues.findViewById(R.id.cs_dy).findViewById(R.id.ll_item).performClick();
        TestSupport.awaitHttp();
        assertEquals(1, clues.adapter.getData().size());
        ExamineTest.clickRow(list, 0);
        CusClueDetailActivity detail = Robolectric.buildActivity(CusClueDetailActivity.class, shadowOf(clues).getNextStartedActivity()).setup().get();
        TestSupport.awaitHttp();
        // The detail built from the row tap's intent lists the stored comment first.
        assertEquals("想装修老房子", detail.adapter.getData().get(0).getContent());

        // "Mine": the user's searches one a row with the counts, and one deleted from its menu.
        clues.findViewById(R.id.cs_my).findViewById(R.id.ll_item).performClick();
        TestSupport.awaitHttp();
        // tv_count shows how many searches this user has: the two made above.
        assertEquals("2", ((TextView) clues.findViewById(R.id.tv_count)).getText().toString());
        ExamineTest.clickRow(list, 0, R.id.ic_del);
        // The row's ic_del opens a dialog whose tv_call view confirms the deletion.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_call).performClick();
        TestSupport.awaitHttp();
        assertEquals(1, clues.adapter.getData().size());
        JSONObject mine = new JSONObject();
        mine.put("searchMy", "1");
        // This read uses total where the earlier ones use count; 1 is the search left after the
        // deletion.
        assertEquals(1, TestSupport.post("/crawler/dt-record/getDtRecordList", mine, user.getToken()).getIntValue("total"));
    }

    @Test
    public void monitoredAccountShowsItsCommentsPerTabAndAreaAndIsRemoved() {
        LoginUser user = ExamineTest.companyWithMember("13700000721", "13700000722")[0];
        ExamineTest.workAs(user);
        // Adding a monitor in the app waits for VIP: this one is stored through the server's own path.
        JSONObject account = new JSONObject();
        account.put("secUid", "MS4wLjABAAAAshop");
        // Posting to addMonitor stores the account without the app's VIP step; the returned data
        // carries the companyId the comments need.
        JSONObject monitor = TestSupport.post("/crawler/dy-info/addMonitor", account, user.getToken()).getJSONObject("data");
        JSONObject keyword = new JSONObject();
        keyword.put("content", "多少钱");
        keyword.put("type", 0);
        // The keyword 多少钱 is what makes a comment precise: of the two comments below only 这个多少钱
        // holds it.
        TestSupport.post("/crawler/comment-keywords/addKeywords", keyword, user.getToken());
        // The outside crawler has stored two comments under the account's videos.
        for (String[] found : new String[][]{{"这个多少钱", "广东"}, {"好看", "浙江"}}) {
            JSONObject comment = new JSONObject();
            comment.put("companyId", monitor.getInteger("companyId"));
            // creatorSecUid matches the monitored account's secUid, linking the comment to it;
            // ipAddress gives the area the filter uses below.
            comment.put("creatorSecUid", "MS4wLjABAAAAshop");
            comment.put("platform", "dy");
            comment.put("content", found[0]);
            comment.put("ipAddress", found[1]);
            comment.put("createTime", System.currentTimeMillis());
            StandInServer.add("/crawler/platform-comment", comment);
        }

        ClueMonitorActivity monitors = Robolectric.buildActivity(ClueMonitorActivity.class).setup().get();
        TestSupport.awaitHttp();
        assertEquals("线索关注 (1)", ((TextView) monitors.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView list = monitors.findViewById(R.id.rc_list);
        ExamineTest.clickRow(list, 0);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        // Read from the row after the tap: 2 comments in all, 1 precise.
        assertEquals("2", ((TextView) row.findViewById(R.id.tv_all_cus_num)).getText().toString());
        assertEquals("1", ((TextView) row.findViewById(R.id.tv_precise_cus_num)).getText().toString());

        // The detail: all comments and the precise ones (holding a keyword) on two tabs.
        ClueMonitorDetailActivity detail = Robolectric.buildActivity(ClueMonitorDetailActivity.class, shadowOf(monitors).getNextStartedActivity()).setup().get();
        TestSupport.awaitHttp();
        TabLayout tabs = detail.findViewById(R.id.tablayout);
        assertEquals("全部客户(2)", tabs.getTabAt(0).getText().toString());
        assertEquals("精准客户(1)", tabs.getTabAt(1).getText().toString());
        // The all-comments page is the PlatformCommentFragment whose searchType is 0, found among
        // the detail's fragments rather than by tab position.
        PlatformCommentFragment all = (PlatformCommentFragment) detail.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof PlatformCommentFragment && ((PlatformCommentFragment) fragment).searchType == 0).findFirst().get();
        assertEquals(2, all.adapter.getData().size());

        // Filtered to one area (the options follow "全部", one per area with its count).
        detail.findViewById(R.id.ic_filter).performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        RecyclerView areas = filter.findViewById(R.id.rc_area_list);
        // Data index 0 is 全部, so 浙江 with its one comment sits at index 2, after the other area.
        assertEquals("浙江 (1)", ((ScreenStringAdapter) areas.getAdapter()).getData().get(2));
        ExamineTest.clickRow(areas, 3);
        filter.findViewById(R.id.tv_submit).performClick();
        TestSupport.awaitHttp();
        // With the 浙江 area applied, only the comment 好看 is left on the all page.
        assertEquals(1, all.adapter.getData().size());
        assertEquals("好看", all.adapter.getData().get(0).getContent());

        // The list's filter rules: the keywords in use come selected, and submitting drops them.
        KeywordsActivity rules = Robolectric.buildActivity(KeywordsActivity.class, new Intent().putExtra("monitor", 1)).setup().get();
        // The monitor extra set to 1 opens the keywords screen for the monitor list's rules,
        // loaded from the server.
        TestSupport.awaitHttp();
        assertEquals("多少钱", rules.adapter.getKeywords().get(0).getContent());
        rules.findViewById(R.id.tv_submit).performClick();
        TestSupport.awaitHttp();
        assertTrue(rules.isFinishing());
        assertTrue(TestSupport.post("/crawler/comment-keywords/getMonitorKeywords", new JSONObject(), user.getToken()).getJSONArray("data").isEmpty());

        // Removed from the list with a long press and a confirmation.
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        ((PopupWindow) ReflectionHelpers.getField(monitors, "newFriendPopup")).getContentView().findViewById(R.id.ll_ext).performClick();
        // The long press opens a PopupWindow kept in the activity's newFriendPopup field, read by
        // reflection; its ll_ext item asks for removal and this dialog's tv_confirm confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        TestSupport.awaitHttp();
        assertEquals("线索关注 (0)", ((TextView) monitors.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(TestSupport.post("/crawler/dy-info/getMonitorList", new JSONObject(), user.getToken()).getJSONArray("data").isEmpty());
    }

    @Test
    public void monitoredAccountsCommentsAreShownAgainAfterTheScreenIsRecreated() {
        LoginUser user = ExamineTest.companyWithMember("13700000741", "13700000742")[0];
        ExamineTest.workAs(user);
        JSONObject account = new JSONObject();
        account.put("secUid", "MS4wLjABAAAAturn");
        JSONObject monitor = TestSupport.post("/crawler/dy-info/addMonitor", account, user.getToken()).getJSONObject("data");
        JSONObject comment = new JSONObject();
        comment.put("companyId", monitor.getInteger("companyId"));
        comment.put("creatorSecUid", "MS4wLjABAAAAturn");
        comment.put("platform", "dy");
        comment.put("content", "怎么联系你");
        comment.put("createTime", System.currentTimeMillis());
        StandInServer.add("/crawler/platform-comment", comment);
        ClueMonitorActivity monitors = Robolectric.buildActivity(ClueMonitorActivity.class).setup().get();
        TestSupport.awaitHttp();
        ExamineTest.clickRow(monitors.findViewById(R.id.rc_list), 0);
        // The controller is kept, not just the activity, so the screen can be recreated.
        org.robolectric.android.controller.ActivityController<ClueMonitorDetailActivity> detail =
                Robolectric.buildActivity(ClueMonitorDetailActivity.class, shadowOf(monitors).getNextStartedActivity()).setup();
        TestSupport.awaitHttp();
        // a rotation
        detail.recreate();
        // recreate replaces the activity, so the fragment is looked up again through detail.get();
        // the wait lets the new screen reload its comments.
        TestSupport.awaitHttp();
        PlatformCommentFragment all = (PlatformCommentFragment) detail.get().getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof PlatformCommentFragment && ((PlatformCommentFragment) fragment).searchType == 0).findFirst().get();
        assertEquals("怎么联系你", all.adapter.getData().get(0).getContent());
    }
}
