package com.example.dingtong.ui.find;

import com.alibaba.fastjson.JSONObject;
import com.example.dingtong.MainActivity;
import com.example.dingtong.TestSupport;
import com.example.dingtong.home.entity.LoginUser;

import com.blankj.utilcode.util.Utils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the find and my tests share: users, posts and the app opened on a tab. */
public final class FindTestSupport {
    private FindTestSupport() {
    }

    /** A user whose identity the real-name service has verified, as commenting and publishing need. */
    public static LoginUser verifiedUser(String phone) {
        LoginUser user = TestSupport.loginAs(phone, "pass1234a");
        JSONObject verified = new JSONObject();
        verified.put("id", user.getId());
        verified.put("realNameAuthe", 1);
        TestSupport.post("/sys/user/updateUser", verified, user.getToken());
        return TestSupport.loginAs(phone, "pass1234a");
    }

    /** A post of the user's, as CreateInformationActivity sends it. */
    public static int post(LoginUser author, String remark, int permissionType) {
        JSONObject post = new JSONObject();
        post.put("content", "http://127.0.0.1:1/" + remark + ".mp4");
        post.put("poster", "http://127.0.0.1:1/" + remark + ".png");
        post.put("remark", remark);
        post.put("type", "video");
        post.put("permissionType", permissionType);
        return TestSupport.post("/find/information/addInformation", post, author.getToken()).getIntValue("id");
    }

    /** The main screen of the logged-in user, showing the given bottom tab. */
    public static MainActivity openTab(int tab) {
        // As the other screen tests do: utilcode is set up on the main thread before the chat
        // client's thread first uses it.
        Utils.init(RuntimeEnvironment.getApplication());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.awaitHttp();
        main.showTab(tab);
        TestSupport.awaitHttp();
        return main;
    }

    public static JSONObject ask(String path, Object... keysAndValues) {
        JSONObject body = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            body.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return TestSupport.post(path, body, com.example.dingtong.Myapplication.getInstance().loadLoginUser().getToken());
    }
}
