/*
 * Checks the find tab's feeds against the server. A second user sees the author's post in the
 * recommended feed, then likes, follows and shares it; the server's counts, the followed feed and
 * the supply/demand feed must all reflect this. Other tests check that refreshing and paging
 * report each new row as an insert, and that comments are listed, sent, liked and reloaded. They
 * also check that a new comment's time follows the Asia/Shanghai clock, and that a blank comment
 * is neither shown nor stored. Each test creates its data through the server directly and logs in
 * a separate viewer before opening the tab.
 */
package com.example.dingtong.ui.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.dueeeke.videoplayer.player.VideoView;
import com.example.dingtong.AppTestRunner;
import com.example.dingtong.MainActivity;
import com.example.dingtong.TestSupport;
import com.example.dingtong.home.entity.LoginUser;
import com.example.dingtong.ui.find.finds.RecomFragment;
import com.example.dingtong.ui.tiktok.sd.TikTokFrame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalTime;
import java.util.TimeZone;

import date.DateUtil;
import dingtong.saichuang.R;

@RunWith(AppTestRunner.class)
public class FindFeedTest {

    @Test
    public void feedsShowStoredPostsAndDemandsAndTheFrameCountsLikeFollowAndShare() {
        // ask sends the token of whoever is logged in, so the demand below belongs to the author;
        // the viewer logs in only afterwards.
        LoginUser author = TestSupport.loginAs("13900000101", "pass1234a");
        int id = FindTestSupport.post(author, "feed", 0);
        FindTestSupport.ask("/find/demand/addDemand", "type", 0, "title", "求购包装纸箱");
        TestSupport.loginAs("13900000102", "pass1234a");
        MainActivity main = FindTestSupport.openTab(R.id.navigation_find);
        RecomFragment recom = main.findFragment.recomFragment;
        // The first row of the recommended list holds the only post, so its frame's video id must
        // match.
        TikTokFrame frame = recom.recyclerView.getChildAt(0).findViewById(R.id.tik_tok_frame);
        assertEquals(id, (int) frame.video.getId());
        assertTrue(((View) frame.getParent()).findViewById(R.id.container) != null);

        frame.findViewById(R.id.tv_like).performClick();
        frame.findViewById(R.id.tv_focus).performClick();
        TestSupport.awaitHttp();
        frame.findViewById(R.id.tv_share).performClick();
        // Sharing opens a dialog, and its send button completes the share before the counts are
        // read.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_send).performClick();
        TestSupport.awaitHttp();

        // ask now sends the viewer's token, so likeFlag is the viewer's like, while the counts are
        // the author's.
        JSONObject nums = FindTestSupport.ask("/sys/user/getUserNums", "userId", author.getId());
        assertEquals(1, nums.getIntValue("likeNum"));
        assertEquals(1, nums.getIntValue("fansNum"));
        JSONObject video = FindTestSupport.ask("/find/information/getVideoList", "userId", author.getId()).getJSONArray("data").getJSONObject(0);
        assertEquals(1, video.getIntValue("shareNum"));
        assertTrue(video.getBooleanValue("likeFlag"));
        assertEquals(View.GONE, frame.findViewById(R.id.tv_focus).getVisibility());
        // The followed feed reloads with the author's post; the supply/demand feed shows the demand.
        assertEquals(id, (int) main.findFragment.focusFragment.videos.get(0).getId());
        TextView demand = main.findFragment.demandFragment.leftColumn.getChildAt(0).findViewById(R.id.tv_title);
        assertEquals("求购包装纸箱", demand.getText().toString().trim());
    }

    @Test
    public void aPulledRefreshAndTheNextPageTellTheListOfEveryPostTheyShow() {
        LoginUser author = TestSupport.loginAs("13900000109", "pass1234a");
        // more than the 15 of one page
        for (int i = 1; i <= 16; i++) {
            FindTestSupport.post(author, "post" + i, 0);
        }
        TestSupport.loginAs("13900000110", "pass1234a");
        RecomFragment recom = FindTestSupport.openTab(R.id.navigation_find).findFragment.recomFragment;
        // The observer is added after the tab's first load. The one-element array lets the
        // anonymous class add to the count.
        int[] inserted = {0};
        recom.adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted[0] += itemCount;
            }
        });
        recom.refreshLayout.autoRefresh();
        TestSupport.awaitHttp();
        assertTrue(recom.adapter.getItemCount() > 1);
        // This equality holds only if every row now in the adapter was announced through
        // onItemRangeInserted rather than a whole data set change.
        assertEquals(recom.adapter.getItemCount(), inserted[0]);
        // a page near the end of the first page asks for the next one
        recom.layoutManager.pageListener.onPageSelected(11, false);
        TestSupport.awaitHttp();
        // A count above 15 means the 16th post joined, and the insert count must still equal the
        // row count.
        assertTrue(recom.adapter.getItemCount() > 15);
        assertEquals(recom.adapter.getItemCount(), inserted[0]);
    }

    @Test
    public void commentsAreListedSentAndLiked() {
        LoginUser author = TestSupport.loginAs("13900000103", "pass1234a");
        FindTestSupport.post(author, "talk", 0);
        FindTestSupport.verifiedUser("13900000104");
        MainActivity main = FindTestSupport.openTab(R.id.navigation_find);
        FindFragment find = main.findFragment;
        TikTokFrame frame = find.recomFragment.recyclerView.getChildAt(0).findViewById(R.id.tik_tok_frame);
        frame.findViewById(R.id.tv_comment).performClick();
        TestSupport.awaitHttp();
        // There are no comments yet, so the panel shows its empty hint.
        assertEquals(View.VISIBLE, find.emptyTips.getVisibility());

        find.commentSheet.findViewById(R.id.input_area).performClick();
        ((EditText) find.inputDialog.findViewById(R.id.et_input_message)).setText("拍得真好");
        find.inputDialog.findViewById(R.id.iv_confirm).performClick();
        TestSupport.awaitHttp();
        assertEquals(1, find.commentAdapter.getData().size());
        assertEquals("1条评论", find.titleView.getText().toString());

        // Measuring and laying out the list makes it create its row views; without this,
        // getChildAt(0) has no row to click.
        find.commentList.measure(0, 0);
        find.commentList.layout(0, 0, 720, 1280);
        find.commentList.getChildAt(0).findViewById(R.id.ll_like).performClick();
        TestSupport.awaitHttp();
        JSONObject page = FindTestSupport.ask("/find/comment/commentList", "informationId", frame.video.getId(), "pid", 0, "page", 1, "limit", 10);
        assertEquals("拍得真好", page.getJSONArray("data").getJSONObject(0).getString("content"));
        // The server keeps the sent text and the one like on it.
        assertEquals(1, page.getJSONArray("data").getJSONObject(0).getIntValue("upNumber"));

        // Back from another tab, the panel reloads and still lists the comment.
        find.viewPager.setCurrentItem(0);
        find.viewPager.setCurrentItem(3);
        frame.findViewById(R.id.tv_comment).performClick();
        TestSupport.awaitHttp();
        // One row, not two: the reload replaces the list instead of adding to it.
        assertEquals(1, find.commentAdapter.getData().size());
    }

    /** The find tab of a verified viewer, with the comment input open on the author's post. */
    private static FindFragment commentInputOnAPost(String authorPhone, String viewerPhone, String caption) {
        // Commenting needs a verified viewer. The method returns with the input dialog open, for
        // the caller to type and confirm.
        LoginUser author = TestSupport.loginAs(authorPhone, "pass1234a");
        FindTestSupport.post(author, caption, 0);
        FindTestSupport.verifiedUser(viewerPhone);
        FindFragment find = FindTestSupport.openTab(R.id.navigation_find).findFragment;
        TikTokFrame frame = find.recomFragment.recyclerView.getChildAt(0).findViewById(R.id.tik_tok_frame);
        frame.findViewById(R.id.tv_comment).performClick();
        TestSupport.awaitHttp();
        find.commentSheet.findViewById(R.id.input_area).performClick();
        return find;
    }

    @Test
    public void aJustSentCommentShowsTheClockOfTheChinaZone() {
        TimeZone zone = TimeZone.getDefault();
        // The default zone is changed for the whole JVM, so the finally block puts the old one
        // back.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            FindFragment find = commentInputOnAPost("13900000107", "13900000108", "clock");
            ((EditText) find.inputDialog.findViewById(R.id.et_input_message)).setText("几点了");
            // Clock strings taken just before and just after the send bracket it, so the check
            // holds even if the minute turns during the call. LocalTime.now() reads the default
            // zone set above.
            String before = LocalTime.now().format(DateUtil.CLOCK);
            find.inputDialog.findViewById(R.id.iv_confirm).performClick();
            TestSupport.awaitHttp();
            String after = LocalTime.now().format(DateUtil.CLOCK);
            find.commentList.measure(0, 0);
            find.commentList.layout(0, 0, 720, 1280);
            String shown = ((TextView) find.commentList.getChildAt(0).findViewById(R.id.tv_time)).getText().toString();
            assertTrue(shown, shown.startsWith(before) || shown.startsWith(after));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void anEmptyCommentIsNotSent() {
        FindFragment find = commentInputOnAPost("13900000105", "13900000106", "quiet");
        TikTokFrame frame = find.recomFragment.recyclerView.getChildAt(0).findViewById(R.id.tik_tok_frame);
        ((EditText) find.inputDialog.findViewById(R.id.et_input_message)).setText("   ");
        // The text is spaces only, so the comment must stay out of both the panel and the server's
        // total for the post.
        find.inputDialog.findViewById(R.id.iv_confirm).performClick();
        TestSupport.awaitHttp();
        assertEquals(0, find.commentAdapter.getData().size());
        assertEquals(0, FindTestSupport.ask("/find/comment/commentList", "informationId", frame.video.getId(), "pid", 0).getIntValue("total"));
    }
}
