/*
 * Checks the complaint flow against the test server. The first test befriends two users, opens the
 * friend's settings and walks through the reason list and the detail form. It checks that a
 * missing reason or description stops the flow, and that the report stored on the server names the
 * friend and the reason. It also checks that the result handed back to the reason screen shows a
 * success toast. The second test feeds three picked images to the detail form and checks that the
 * next picker allows only one more, so images still uploading count toward the limit of four.
 */
package com.example.dingtong.ui.home.complaint;

import static com.example.dingtong.ui.mail.Screens.click;
import static com.example.dingtong.ui.mail.Screens.next;
import static com.example.dingtong.ui.mail.Screens.open;
import static com.example.dingtong.ui.mail.Screens.row;
import static com.example.dingtong.ui.mail.Screens.text;
import static com.example.dingtong.ui.mail.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.example.dingtong.AppTestRunner;
import com.example.dingtong.Myapplication;
import com.example.dingtong.TestSupport;
import com.example.dingtong.home.entity.LoginUser;
import com.example.dingtong.ui.mail.Screens;
import com.example.dingtong.ui.mail.user_base.DataSetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Objects;

import dingtong.saichuang.R;
import standin.ContactsPaths;
import standin.StandInServer;

/** A complaint about a friend, with its reason and description. */
@RunWith(AppTestRunner.class)
public class ComplainTest {
    @Test
    public void aComplaintNeedsAReasonAndADescriptionAndReachesTheServer() {
        TestSupport.startServer();
        Myapplication app = (Myapplication) RuntimeEnvironment.getApplication();
        LoginUser me = TestSupport.loginAs(Screens.newPhone(), "abc12345");
        JSONObject other = Screens.otherUser();
        Screens.befriend(me, other);
        open(com.example.dingtong.MainActivity.class, new Intent(app, com.example.dingtong.MainActivity.class));
        // The friend is read from the application after MainActivity has opened, then passed to
        // the settings screen as Gson JSON.
        com.example.dingtong.mail.entity.Friend friend = app.getFriendById(other.getInteger("id"));
        DataSetActivity settings = open(DataSetActivity.class, new Intent(app, DataSetActivity.class).putExtra("friend", new com.google.gson.Gson().toJson(friend)));
        click(settings, R.id.ll_complaint);
        ComplainActivity complain = open(ComplainActivity.class, next(settings));
        assertEquals("用户投诉", text(complain, R.id.tv_title));
        // Pressing next with no reason selected must start nothing.
        click(complain, R.id.tv_next);
        assertNull(next(complain));

        RecyclerView reasons = complain.findViewById(R.id.recy_list);
        // Row 1's description is kept to compare with what the detail screen and the server show.
        String reason = text(row(reasons, 1), R.id.tv_description);
        click(row(reasons, 1));
        assertTrue(row(reasons, 1).findViewById(R.id.im_selected).isShown());
        click(complain, R.id.tv_next);
        Intent detailIntent = next(complain);
        ComplainDetailActivity detail = open(ComplainDetailActivity.class, detailIntent);
        assertEquals(reason, text(detail, R.id.tv_reason));
        // Submitting with an empty description shows a toast and keeps the screen open.
        click(detail, R.id.tv_submit);
        assertEquals("请填写举报描述", ShadowToast.getTextOfLatestToast());
        assertFalse(detail.isFinishing());

        type(detail, R.id.et_description, "发布虚假广告");
        click(detail, R.id.tv_submit);
        // awaitHttp lets the submission finish before the screen and the server table are checked.
        TestSupport.awaitHttp();
        assertTrue(detail.isFinishing());
        JSONObject report = null;
        // Stored reports are scanned for the one filed by this user, and the last match is kept.
        for (JSONObject kept : StandInServer.table("/sys/report").values()) {
            if (Objects.equals(kept.getInteger("userId"), me.getId())) {
                report = kept;
            }
        }
        assertEquals(other.getInteger("id"), report.getInteger("toId"));
        assertEquals(reason, report.getString("reasonName"));
        // The detail screen's result is handed back to the reason screen by hand, and the main
        // looper is idled so the toast it posts has run.
        shadowOf(complain).receiveResult(detailIntent, shadowOf(detail).getResultCode(), null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void imagesStillUploadingCountAgainstTheLimitOfFour() throws Exception {
        Myapplication app = (Myapplication) RuntimeEnvironment.getApplication();
        TestSupport.loginAs(Screens.newPhone(), "abc12345");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ComplainDetailActivity detail = open(ComplainDetailActivity.class, new Intent(app, ComplainDetailActivity.class)
                .putExtra("report", "{\"reasonName\":\"其他\"}").putExtra("typeName", "用户投诉"));
        ArrayList<String> picked = new ArrayList<>();
        // Three small files are written as the picked images; only their paths are passed on.
        for (int i = 0; i < 3; i++) {
            File shot = new File(app.getFilesDir(), "shot" + i + ".png");
            Files.write(shot.toPath(), new byte[]{7, 7, 7});
            picked.add(shot.getAbsolutePath());
        }
        click(detail, R.id.fl_add_image);
        // The first picker's result returns the three paths under select_result.
        shadowOf(detail).receiveResult(next(detail), Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        click(detail, R.id.fl_add_image);
        // With three images added against a limit of four, the second picker is asked for a
        // maxCount of 1.
        assertEquals(1, next(detail).getIntExtra("maxCount", 0));
        // Pending uploads are awaited so they finish before the test ends.
        TestSupport.awaitHttp();
    }
}
