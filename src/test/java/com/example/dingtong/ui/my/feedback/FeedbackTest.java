/*
 * Tests the feedback flow, in which the user picks a reason from a list, describes the problem,
 * attaches a picture and submits. chooseFirstReason takes the app from the reason list to the
 * detail screen, and both tests start there. One test submits a full report and compares what the
 * server stored. The other submits with no description and checks that the server stored nothing
 * for that user.
 */
package com.example.dingtong.ui.my.feedback;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.example.dingtong.AppTestRunner;
import com.example.dingtong.TestSupport;
import com.example.dingtong.home.entity.LoginUser;
import com.example.dingtong.ui.find.FindTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import dingtong.saichuang.R;

@RunWith(AppTestRunner.class)
public class FeedbackTest {

    /**
     * Robolectric lays nothing out by itself, so the RecyclerView is measured and laid out by
     * hand; without this it has no child to click. The method picks row 0, presses next and
     * returns the detail screen built from the intent that next started. A user must already be
     * logged in.
     */
    static FeedbackDetailActivity chooseFirstReason() {
        FindTestSupport.openTab(R.id.navigation_my);
        FeedbackActivity reasons = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        TestSupport.awaitHttp();
        RecyclerView list = reasons.findViewById(R.id.recy_list);
        list.measure(0, 0);
        list.layout(0, 0, 720, 1280);
        list.getChildAt(0).performClick();
        reasons.findViewById(R.id.tv_next).performClick();
        return Robolectric.buildActivity(FeedbackDetailActivity.class, shadowOf(reasons).getNextStartedActivity()).setup().get();
    }

    @Test
    public void feedbackIsSentWithItsReasonTextAndPicture() throws Exception {
        LoginUser me = TestSupport.loginAs("13900000701", "pass1234a");
        // Storage and camera permissions are granted first so that the add-image click goes on to
        // start the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        FeedbackDetailActivity detail = chooseFirstReason();
        File shot = new File(RuntimeEnvironment.getApplication().getFilesDir(), "shot.png");
        // The file's bytes are arbitrary, because the picker result below carries only the file's
        // absolute path.
        Files.write(shot.toPath(), new byte[]{7, 7, 7});
        detail.findViewById(R.id.fl_add_image).performClick();
        ArrayList<String> picked = new ArrayList<>();
        picked.add(shot.getAbsolutePath());
        // The picker's result is sent back as RESULT_OK, with the list of picked paths under
        // select_result.
        shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        TestSupport.awaitHttp();
        ((EditText) detail.findViewById(R.id.et_description)).setText("视频加载有点慢");
        detail.findViewById(R.id.tv_submit).performClick();
        TestSupport.awaitHttp();
        assertEquals(99, shadowOf(detail).getResultCode());

        JSONObject sent = FindTestSupport.ask("/sys/feedback/feedbackList", "userId", me.getId()).getJSONArray("data").getJSONObject(0);
        assertEquals("视频加载有点慢", sent.getString("description"));
        assertEquals(1, sent.getJSONArray("feedbackImgList").size());
        // The stored reason id must equal the id of the first reason the server lists, which is
        // the row chooseFirstReason clicked.
        assertEquals(FindTestSupport.ask("/sys/report-reason/getFeedbackReasonList").getJSONArray("data").getJSONObject(0).getInteger("id"), sent.getInteger("feedbackReasonId"));
    }

    @Test
    public void feedbackWithoutTextIsNotSent() {
        LoginUser me = TestSupport.loginAs("13900000702", "pass1234a");
        FeedbackDetailActivity detail = chooseFirstReason();
        detail.findViewById(R.id.tv_submit).performClick();
        TestSupport.awaitHttp();
        // An empty description stops the submit with a toast, and the feedback list for this user
        // then reports a total of 0.
        assertEquals("请填写反馈描述", ShadowToast.getTextOfLatestToast());
        assertEquals(0, FindTestSupport.ask("/sys/feedback/feedbackList", "userId", me.getId()).getIntValue("total"));
    }
}
