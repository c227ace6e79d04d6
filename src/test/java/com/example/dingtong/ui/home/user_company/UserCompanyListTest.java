/*
 * Checks the personnel picker for a face device against the test server. It creates a company
 * owned by the logged-in user, adds a second user as a member and stores a face photo for that
 * member only. The list therefore holds two people, and just one can be picked. Rows may come back
 * in either order, so the test finds rows by name. After picking the member and confirming, it
 * checks that only the member is recorded on the device and that the screen finishes with result
 * code 199.
 */
package com.example.dingtong.ui.home.user_company;

import static com.example.dingtong.ui.mail.Screens.click;
import static com.example.dingtong.ui.mail.Screens.open;
import static com.example.dingtong.ui.mail.Screens.row;
import static com.example.dingtong.ui.mail.Screens.text;
import static com.example.dingtong.ui.mail.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.example.dingtong.AppTestRunner;
import com.example.dingtong.MainActivity;
import com.example.dingtong.TestSupport;
import com.example.dingtong.home.entity.LoginUser;
import com.example.dingtong.ui.mail.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import dingtong.saichuang.R;
import standin.ContactsPaths;
import standin.StandInServer;

/** The company's personnel for a face device; those with a face photo are synced to it. */
@RunWith(AppTestRunner.class)
public class UserCompanyListTest {
    @Test
    public void membersWithAFacePhotoAreSyncedToTheDevice() {
        TestSupport.startServer();
        LoginUser me = TestSupport.loginAs(Screens.newPhone(), "abc12345");
        JSONObject company = new JSONObject();
        company.put("name", "人脸公司");
        // The new company's id is read from the data object of the create response.
        Integer companyId = TestSupport.post("/work/company/createCompany", company, me.getToken()).getJSONObject("data").getInteger("id");
        JSONObject worker = Screens.otherUser();
        JSONObject member = new JSONObject();
        member.put("companyId", companyId);
        member.put("userId", worker.getInteger("id"));
        member.put("name", "张工");
        member.put("deptName", "生产部");
        member.put("applyId", 0);
        TestSupport.post("/sys/user-company/addUserCompany", member, me.getToken());
        // Only the worker gets a personnel file with a photo URL; the owner has none.
        StandInServer.add("/system/personnelfiles", StandInServer.data("userId", worker.getInteger("id"), "photo", StandInServer.baseUrl + "/files/face.png"));
        open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));

        UserCompanyListActivity personnel = open(UserCompanyListActivity.class, new Intent(RuntimeEnvironment.getApplication(), UserCompanyListActivity.class)
                .putExtra("mac", "AA:BB:CC:00:11:22").putExtra("type", 0).putExtra("faceDeviceUserSearch", 0));
        // The count of 2 in the title covers the owner and the worker.
        assertEquals("员工列表（2）", text(personnel, R.id.tv_view_title));
        RecyclerView rows = personnel.findViewById(R.id.rc_list);
        // The worker's name marks the row with a photo, so the other index is the owner without
        // one: if row 0 is the worker, withoutPhoto is 1, else 0.
        int withoutPhoto = "张工".equals(text(row(rows, 0), R.id.tv_name)) ? 1 : 0;
        click(row(rows, withoutPhoto).findViewById(R.id.ll_item));
        assertEquals("未上传照片，请选择有照片的人员", ShadowToast.getTextOfLatestToast());
        // Completing with nobody picked shows a prompt instead of syncing.
        click(personnel, R.id.tv_complete);
        assertEquals("请选择人员", ShadowToast.getTextOfLatestToast());

        click(row(rows, 1 - withoutPhoto).findViewById(R.id.ll_item));
        assertEquals("已选：1", text(personnel, R.id.tv_number));
        assertEquals("生产部", text(row(rows, 1 - withoutPhoto), R.id.tv_dept));
        click(personnel, R.id.tv_complete);
        // The confirm dialog must be accepted before the sync request is sent.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        TestSupport.awaitHttp();
        // Only the worker reaches the device, while the owner, who has no photo, is not on it.
        assertTrue(ContactsPaths.onDevice("AA:BB:CC:00:11:22", worker.getInteger("id")));
        assertFalse(ContactsPaths.onDevice("AA:BB:CC:00:11:22", me.getId()));
        waitFor(personnel::isFinishing);
        assertEquals(199, shadowOf(personnel).getResultCode());
    }
}
