/*
 * Reads the three keys from the raw result map once, at construction. A key absent from the map
 * leaves its getter returning null.
 */
package app.view;

import java.util.Map;

/**
 * 支付宝支付返回的结果：resultStatus、result、memo
 */
public class PayResult {
    private final String resultStatus;
    private final String result;
    private final String memo;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
