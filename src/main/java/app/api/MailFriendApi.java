/*
 * Reads and writes the mail-friend add settings. getMailFriendSet sends a GET with the given query
 * parameters and relays the outcome to the ApiCallback on the UI thread. updateMailFriendSet posts
 * the settings as JSON and ignores the reply.
 */
package app.api;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ThreadUtils;
import com.example.dingtong.home.entity.MailFriendAddSet;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;

import java.util.Map;

import callback.ApiCallback;

public class MailFriendApi {

    public static void getMailFriendSet(Map<String, String> params, ApiCallback callback) {
        HttpUtils.getWithParams("/mail/mailFriendAddSet/getSetByUserId", params, null, new ResponseCallback() {
            @Override
            public void error() {
                super.error();
                // Both paths switch to the UI thread so the caller can touch views. The
                // ResponseCallback default runs first through super. There is no null check, so
                // callback must be non-null here.
                ThreadUtils.runOnUiThread(() -> callback.error());
            }

            @Override
            public void myRespones(String response) {
                super.myRespones(response);
                ThreadUtils.runOnUiThread(() -> callback.onSuccess(response));

            }
        });
    }

    public static void updateMailFriendSet(MailFriendAddSet mailFriendAddSet) {
        // Fire-and-forget: no caller callback is passed, so failures are not reported.
        HttpUtils.postJsonString("/mail/mailFriendAddSet/updateSet", JSON.toJSONString(mailFriendAddSet), null, new ResponseCallback() {
        });
    }
}
