// Stand-in for Alipay's authorisation/payment task (com.alipay.sdk.app.AuthTask); Alipay is not
// rebuilt, so every request answers "not done": resultStatus 6001 (the user left the flow).
// Only a test's own call to setResultStatusForTest can make it answer otherwise, e.g. 9000.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {
    private static volatile String testResultStatus;

    public AuthTask(Activity activity) {
    }

    /** Test hook: the resultStatus every later request answers; null restores "6001". */
    public static void setResultStatusForTest(String resultStatus) {
        testResultStatus = resultStatus;
    }

    /** Answers at once, with the keys Alipay's result map carries. */
    public Map<String, String> authV2(String orderInfo, boolean showLoading) {
        String status = testResultStatus != null ? testResultStatus : "6001";
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("result", "");
        result.put("memo", "6001".equals(status) ? "not done" : "");
        return result;
    }
}
