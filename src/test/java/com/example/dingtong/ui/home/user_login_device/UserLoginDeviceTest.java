/*
 * Checks the login-device list. The same account logs in from this device and from a second one,
 * and the screen lists both but marks only the current one. Removing the second device through the
 * long-press popup deletes its token on the server, while the current session's token still maps
 * to the user.
 */
package com.example.dingtong.ui.home.user_login_device;

import static com.example.dingtong.ui.mail.Screens.click;
import static com.example.dingtong.ui.mail.Screens.open;
import static com.example.dingtong.ui.mail.Screens.row;
import static com.example.dingtong.ui.mail.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.DeviceUtils;
import com.example.dingtong.AppTestRunner;
import com.example.dingtong.TestSupport;
import com.example.dingtong.home.entity.LoginUser;
import com.example.dingtong.ui.mail.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import dingtong.saichuang.R;
import standin.StandInServer;

/** The devices logged in to the account; removing one ends its login. */
@RunWith(AppTestRunner.class)
public class UserLoginDeviceTest {
    /**
     * Logs the phone in through the server's password login with the given device id and name, and
     * returns the token under the response's user object. No token is sent because this call is
     * the login.
     */
    private static String loginFrom(String phone, String deviceId, String deviceName) {
        JSONObject form = new JSONObject();
        form.put("username", phone);
        form.put("password", "abc12345");
        form.put("loginType", "password");
        form.put("deviceId", deviceId);
        form.put("deviceName", deviceName);
        return TestSupport.post("/sys/user/login", form, null).getJSONObject("user").getString("token");
    }

    @Test
    public void theDevicesAreListedAndARemovedOneIsLoggedOut() {
        TestSupport.startServer();
        String phone = Screens.newPhone();
        LoginUser me = TestSupport.loginAs(phone, "abc12345");
        // Logging in with this device's own unique id is what makes the screen mark that row as
        // the current device.
        loginFrom(phone, DeviceUtils.getUniqueDeviceId(), "这台手机");
        String pcToken = loginFrom(phone, "pc-1", "办公电脑");

        UserLoginDeviceActivity devices = open(UserLoginDeviceActivity.class, new Intent(RuntimeEnvironment.getApplication(), UserLoginDeviceActivity.class));
        RecyclerView rows = devices.findViewById(R.id.rc_list);
        assertEquals(2, rows.getAdapter().getItemCount());
        // Row order is not fixed, so the PC row is found by its name: if row 0 shows it, pc is 0
        // and the phone row is 1.
        int pc = "办公电脑".equals(text(row(rows, 0), R.id.tv_device_name)) ? 0 : 1;
        View phoneRow = row(rows, 1 - pc);
        assertEquals("这台手机", text(phoneRow, R.id.tv_device_name));
        assertTrue(phoneRow.findViewById(R.id.tv_this_device).isShown());
        View pcRow = row(rows, pc);
        assertFalse(pcRow.findViewById(R.id.tv_this_device).isShown());

        // A long press opens the popup held in popupWindow, and its tv_remove sends the removal
        // request.
        pcRow.performLongClick();
        click(devices.popupWindow.getContentView().findViewById(R.id.tv_remove));
        TestSupport.awaitHttp();
        assertEquals(1, rows.getAdapter().getItemCount());
        // The removed device's token is gone from the server, while the token from loginAs still
        // maps to this user's id.
        assertNull(StandInServer.TOKENS.get(pcToken));
        assertEquals(me.getId(), StandInServer.TOKENS.get(me.getToken()));
    }
}
