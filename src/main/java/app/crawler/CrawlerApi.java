/*
 * Sends the lead-search record and comment requests of the crawler service through HttpUtils. It
 * also provides onUiThread, the wrapper that these calls and CommentKeywordsApi use for every
 * callback. A new record goes as its fastjson text; the other calls send their parameters as
 * given.
 */
package app.crawler;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ThreadUtils;
import com.example.dingtong.crawler.DtRecord;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

import callback.ApiCallback;

/**
 * Lead searches and the comments found for them or for a monitored account. Same pattern as
 * DouyinMonitorApi: both outcomes are posted to the UI thread.
 */
public class CrawlerApi {
    public static void createRecord(DtRecord record, ApiCallback callback) {
        HttpUtils.requestJson("/crawler/dt-record/addDtRecord", JSON.toJSONString(record), null, onUiThread(callback));
    }

    public static void deleteRecord(Long id, ApiCallback callback) {
        Map<String, String> params = new HashMap<>();
        // id must not be null, as toString is called before any request is made.
        params.put("id", id.toString());
        HttpUtils.request("/crawler/dt-record/deleteDtRecord", params, null, onUiThread(callback));
    }

    public static void getRecords(Map<String, String> params, ApiCallback callback) {
        HttpUtils.request("/crawler/dt-record/getDtRecordList", params, null, onUiThread(callback));
    }

    /**
     * Takes a map of any value type, so callers may pass parameters that are not strings.
     */
    public static void getComments(Map<String, ?> params, ApiCallback callback) {
        HttpUtils.request("/crawler/platform-comment/getCommentList", params, null, onUiThread(callback));
    }

    public static void getIpAddressStats(Map<String, String> params, ApiCallback callback) {
        HttpUtils.request("/crawler/platform-comment/getIpAddressStats", params, null, onUiThread(callback));
    }

    public static ResponseCallback onUiThread(ApiCallback callback) {
        return new ResponseCallback() {
            @Override
            public void myRespones(String respones) {
                // Runs the base handling first on the calling thread, then posts onSuccess with
                // the raw response text.
                super.myRespones(respones);
                ThreadUtils.runOnUiThread(() -> callback.onSuccess(respones));
            }

            @Override
            public void error() {
                super.error();
                // Failures follow the same order: base handling first, then callback.error on the
                // UI thread.
                ThreadUtils.runOnUiThread(() -> callback.error());
            }
        };
    }
}
