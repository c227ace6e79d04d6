/*
 * Sends one reach record to the server as a JSON body. The raw response or the error is passed to
 * the callback on the main thread.
 */
package app.crawler;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ThreadUtils;
import com.example.dingtong.crawler.DtReachRecord;
import com.example.dingtong.utlis.HttpUtils;
import com.example.dingtong.utlis.ResponseCallback;

import java.util.Objects;

import callback.ApiCallback;

public class ReachRecordApi {
    public static void addReachRecord(DtReachRecord record, ApiCallback callback) {
        HttpUtils.requestJson("/crawler/reach-record/addReachRecord", JSON.toJSONString(record), null, new ResponseCallback() {
            @Override
            public void myRespones(String respones) {
                super.myRespones(respones);
                // The callback may be null: in that case the response is dropped and the call
                // becomes fire-and-forget.
                if (Objects.nonNull(callback)) {
                    ThreadUtils.runOnUiThread(() -> callback.onSuccess(respones));
                }
            }

            @Override
            public void error() {
                super.error();
                if (Objects.nonNull(callback)) {
                    ThreadUtils.runOnUiThread(callback::error);
                }
            }
        });
    }
}
