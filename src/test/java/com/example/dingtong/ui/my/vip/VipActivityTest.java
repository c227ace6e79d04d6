/*
 * Checks that the VIP screen shows plan titles loaded from the server, and that a two-year payment
 * which does not complete leaves the user without VIP. After the pay click, the test polls the
 * main looper until a toast appears. It then checks the toast text, the stored login user's VIP
 * flag and the server's expirationTime.
 */
package com.example.dingtong.ui.my.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.dingtong.AppTestRunner;
import com.example.dingtong.Myapplication;
import com.example.dingtong.TestSupport;
import com.example.dingtong.home.entity.LoginUser;
import com.example.dingtong.ui.find.FindTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import dingtong.saichuang.R;

@RunWith(AppTestRunner.class)
public class VipActivityTest {

    @Test
    public void plansComeFromTheServerAndAnUnpaidOrderLeavesVipOff() throws Exception {
        LoginUser me = TestSupport.loginAs("13900000801", "pass1234a");
        FindTestSupport.openTab(R.id.navigation_my);
        VipActivity vip = Robolectric.buildActivity(VipActivity.class).setup().get();
        TestSupport.awaitHttp();
        assertEquals("一年至尊VIP", ((TextView) vip.findViewById(R.id.tv_vip_title)).getText().toString());
        assertEquals("两年至尊VIP", ((TextView) vip.findViewById(R.id.tv_vip_title_t)).getText().toString());

        // The two-year plan is chosen before submit, so the pay dialog that opens is for that
        // plan.
        vip.findViewById(R.id.ll_two_year).performClick();
        vip.findViewById(R.id.tv_submit_vip).performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        pay.findViewById(R.id.tv_submit).performClick();
        TestSupport.awaitHttp();
        // Alipay's answer comes from the pay thread through the screen's handler.
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            // The loop runs at most 100 rounds of a 20 ms sleep and a main-looper drain, about 2 s
            // in total, and it stops as soon as any toast exists.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // A payment that did not complete must leave the local VIP flag off and expirationTime
        // null on the server.
        assertEquals("not done", ShadowToast.getTextOfLatestToast());
        assertFalse(Myapplication.getInstance().loadLoginUser().isVip());
        JSONObject user = FindTestSupport.ask("/sys/user/getUserInfo").getJSONObject("user");
        assertEquals(null, user.getString("expirationTime"));
    }
}
