/*
 * Sends the comment-keyword requests of the crawler service through HttpUtils, and each answer is
 * wrapped by CrawlerApi.onUiThread so the callback runs on the UI thread. Lists and single
 * deletions go as parameters, a new keyword set as its fastjson text, and a batch delete as a JSON
 * object.
 */
package app.crawler;

import com.alibaba.fastjson.JSON;
import com.example.dingtong.crawler.DtCommentKeywords;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import callback.ApiCallback;

/**
 * The user's comment keywords per type, which lead searches and monitors match comments on.
 */
public class CommentKeywordsApi {
    /**
     * Same request as getKeywordList.
     */
    public static void getKeywords(Map<String, String> params, ApiCallback callback) {
        getKeywordList(params, callback);
    }

    public static void getKeywordList(Map<String, String> params, ApiCallback callback) {
        HttpUtils.request("/crawler/comment-keywords/getKeywordsList", params, null, CrawlerApi.onUiThread(callback));
    }

    public static void getMonitorKeywords(Map<String, String> params, ApiCallback callback) {
        HttpUtils.request("/crawler/comment-keywords/getMonitorKeywords", params, null, CrawlerApi.onUiThread(callback));
    }

    public static void add(DtCommentKeywords keywords, ApiCallback callback) {
        HttpUtils.requestJson("/crawler/comment-keywords/addKeywords", JSON.toJSONString(keywords), null, CrawlerApi.onUiThread(callback));
    }

    public static void deleteKeywords(List<Long> ids, ApiCallback callback) {
        Map<String, Object> params = new HashMap<>();
        // The id list goes under the key ids in the JSON object body.
        params.put("ids", ids);
        HttpUtils.postJsonObjects("/crawler/comment-keywords/deleteKeywords", params, null, CrawlerApi.onUiThread(callback));
    }

    /**
     * Nothing is reported back.
     */
    public static void deleteKeyword(Map<String, String> params) {
        // The anonymous callback overrides nothing, so the answer reaches only ResponseCallback's
        // own handling.
        HttpUtils.request("/crawler/comment-keywords/deleteKeyword", params, null, new ResponseCallback() {
        });
    }
}
