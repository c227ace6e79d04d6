/*
 * Refreshes the stored login user from the server. It posts with no body, takes the "user" object
 * out of the reply and copies only its expiration time into the locally stored LoginUser, both in
 * memory and in storage. It then signals completion on the UI thread.
 */
package app.api;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ThreadUtils;
import com.example.dingtong.Myapplication;
import com.example.dingtong.home.entity.LoginUser;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;

import callback.ApiCallback;

public class UserApi {

    public static void fetchUserInfo(Context context, ApiCallback callback) {
        // The application is taken before the request so the response handler can reach the
        // locally stored user.
        Myapplication application = (Myapplication) context.getApplicationContext();

        HttpUtils.postJsonObjects("/sys/user/getUserInfo", null, null, new ResponseCallback() {

            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                JSONObject jsonObject = JSON.parseObject(response);
                String userJsonStr = jsonObject.getString("user");
                LoginUser serverLoginUser = JSON.parseObject(userJsonStr, LoginUser.class);
                // Only the expiration time is taken from the server copy. Every other local field
                // keeps its stored value.
                LoginUser localLoginUser = application.loadLoginUser();
                // 更新到期时间
                localLoginUser.setExpirationTime(serverLoginUser.getExpirationTime());
                application.saveLoginUserField(localLoginUser, "expiration_time", serverLoginUser.getExpirationTime());
                // callback is optional here, unlike in the other API classes. Success passes null,
                // so the caller must read the updated user from the application.
                if (callback != null) {
                    ThreadUtils.runOnUiThread(() -> callback.onSuccess(null));
                }
            }

            @Override
            public void error() {
                super.error();
                if (callback != null) {
                    ThreadUtils.runOnUiThread(() -> callback.error());
                }
            }
        });
    }
}
