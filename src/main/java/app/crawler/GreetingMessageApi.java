/*
 * Static wrappers for the greeting-message endpoints, each sending one request through HttpUtils
 * and handing the raw response string to an ApiCallback on the main thread. add and update send
 * the message serialized as a JSON body with requestJson. The list and remove calls send form
 * parameters with request. Every ResponseCallback override calls super before posting to the UI
 * thread, and no callback is null-checked, so callers must always supply one.
 */
package app.crawler;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ThreadUtils;
import com.example.dingtong.crawler.DtGreetingMessage;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

import callback.ApiCallback;

public class GreetingMessageApi {
    /**
     * fastjson turns the whole message object into the request body, so any field set on msg is
     * sent.
     */
    public static void addGreetingMessage(DtGreetingMessage msg, ApiCallback callback) {
        HttpUtils.requestJson("/crawler/greeting-message/addGreetingMessage", JSON.toJSONString(msg), null, new ResponseCallback() {
            @Override
            public void myRespones(String respones) {
                super.myRespones(respones);
                ThreadUtils.runOnUiThread(() -> callback.onSuccess(respones));
            }

            @Override
            public void error() {
                super.error();
                ThreadUtils.runOnUiThread(() -> callback.error());
            }
        });
    }

    /**
     * This call and getGreetingList take the same caller-built parameter map and differ only in
     * the endpoint path.
     */
    public static void getRandomGreetingList(Map<String, String> params, ApiCallback callback) {
        HttpUtils.request("/crawler/greeting-message/getRandomList", params, null, new ResponseCallback() {
            @Override
            public void myRespones(String respones) {
                super.myRespones(respones);
                ThreadUtils.runOnUiThread(() -> callback.onSuccess(respones));
            }

            @Override
            public void error() {
                super.error();
                ThreadUtils.runOnUiThread(() -> callback.error());
            }
        });
    }

    public static void getGreetingList(Map<String, String> params, ApiCallback callback) {
        HttpUtils.request("/crawler/greeting-message/getList", params, null, new ResponseCallback() {
            @Override
            public void myRespones(String respones) {
                super.myRespones(respones);
                ThreadUtils.runOnUiThread(() -> callback.onSuccess(respones));
            }

            @Override
            public void error() {
                super.error();
                ThreadUtils.runOnUiThread(() -> callback.error());
            }
        });
    }

    public static void removeGreetingMessage(Long id, ApiCallback callback) {
        Map<String, String> params = new HashMap<>();
        // The id must be non-null: toString is called on it directly, and a null id throws before
        // any request is made.
        params.put("id", id.toString());
        HttpUtils.request("/crawler/greeting-message/removeGreetingMessage", params, null, new ResponseCallback() {
            @Override
            public void myRespones(String respones) {
                super.myRespones(respones);
                ThreadUtils.runOnUiThread(() -> callback.onSuccess(respones));
            }

            @Override
            public void error() {
                super.error();
                ThreadUtils.runOnUiThread(() -> callback.error());
            }
        });
    }

    /**
     * Sends the full message as JSON, so the server receives every field, not just the changed
     * ones.
     */
    public static void updateGreetingMessage(DtGreetingMessage msg, ApiCallback callback) {
        HttpUtils.requestJson("/crawler/greeting-message/updateGreetingMessage", JSON.toJSONString(msg), null, new ResponseCallback() {
            @Override
            public void myRespones(String respones) {
                super.myRespones(respones);
                ThreadUtils.runOnUiThread(() -> callback.onSuccess(respones));
            }

            @Override
            public void error() {
                super.error();
                ThreadUtils.runOnUiThread(() -> callback.error());
            }
        });
    }
}
