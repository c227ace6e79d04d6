/*
 * Static wrappers send requests for the Douyin monitor endpoints through HttpUtils. Four of them
 * hand the raw response string to an ApiCallback on the main thread. Each ResponseCallback
 * override calls its super method first and then posts the result with ThreadUtils.runOnUiThread,
 * so callers can update views directly. updateMonitorStatus is fire-and-forget: it sends the info
 * as JSON and passes an empty ResponseCallback, so the result is never reported.
 */
package app.crawler;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ThreadUtils;
import com.example.dingtong.crawler.DouyinUserInfo;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

import callback.ApiCallback;

public class DouyinMonitorApi {
    /**
     * The secUid goes out as a single form parameter named "secUid". The callback is invoked
     * without a null check, so it must not be null.
     */
    public static void addMonitor(String secUid, ApiCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("secUid", secUid);
        HttpUtils.request("/crawler/dy-info/addMonitor", params, null, new ResponseCallback() {
            @Override
            public void myRespones(String respones) {
                super.myRespones(respones);
                // Moves delivery to the main thread because the HTTP response may arrive on a
                // worker thread.
                ThreadUtils.runOnUiThread(() -> callback.onSuccess(respones));
            }

            @Override
            public void error() {
                super.error();
                ThreadUtils.runOnUiThread(() -> callback.error());
            }
        });
    }

    public static void removeMonitor(String secUid, ApiCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("secUid", secUid);
        HttpUtils.request("/crawler/dy-info/removeMonitor", params, null, new ResponseCallback() {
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
     * The caller builds the whole parameter map, for example paging fields, and it is passed
     * through unchanged.
     */
    public static void getMonitorList(Map<String, String> params, ApiCallback callback) {
        HttpUtils.request("/crawler/dy-info/getMonitorList", params, null, new ResponseCallback() {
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

    public static void getMonitorSecUids(ApiCallback callback) {
        // Null params means the request carries no fields.
        HttpUtils.request("/crawler/dy-info/getMonitorSecUids", null, null, new ResponseCallback() {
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
     * Serializes the whole object with fastjson into a JSON body. The empty callback drops both
     * success and failure.
     */
    public static void updateMonitorStatus(DouyinUserInfo info) {
        HttpUtils.requestJson("/crawler/dy-info/updateMonitorStatus", JSON.toJSONString(info), null, new ResponseCallback() {
        });
    }
}
