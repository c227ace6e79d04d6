// Stand-in for Alipay's authorisation/payment task (com.alipay.sdk.app.AuthTask); Alipay is not
// rebuilt, so every request answers "not done": resultStatus 6001 (the user left the flow).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {

    public AuthTask(Activity activity) {
    }

    /** Answers at once, with the keys Alipay's result map carries. */
    public Map<String, String> authV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "not done");
        return result;
    }
}
