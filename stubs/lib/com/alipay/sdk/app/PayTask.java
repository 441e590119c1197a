/*
 * Stand-in for the Alipay SDK: com.alipay.sdk.app.PayTask.
 * Minimal replacement written for this project (the Alipay SDK is not served by any Maven
 * registry); only the members the app calls. A billing stand-in: every payment answers unpaid
 * (user cancelled) unless a test's own call to setNextResultForTest says otherwise, for one payment.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/** Runs one Alipay payment for an order string and returns its result map. */
public class PayTask {
    private static final String CANCELLED = "6001";
    private static final String PAID = "9000";

    private static String nextResultStatus;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** For tests: the next payV2 (only that one) answers with this resultStatus, e.g. "9000". */
    public static synchronized void setNextResultForTest(String resultStatus) {
        nextResultStatus = resultStatus;
    }

    private static synchronized String takeResultStatus() {
        String status = nextResultStatus;
        nextResultStatus = null;
        return status == null ? CANCELLED : status;
    }

    /**
     * Returns a map with keys resultStatus, result and memo. Without a test's setting the payment
     * is cancelled: resultStatus "6001", memo "用户中途取消", empty result.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        String status = takeResultStatus();
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        if (PAID.equals(status)) {
            result.put("result", "{\"alipay_trade_app_pay_response\":{\"code\":\"10000\",\"msg\":\"Success\"}}");
            result.put("memo", "");
        } else if (CANCELLED.equals(status)) {
            result.put("result", "");
            result.put("memo", "用户中途取消");
        } else {
            result.put("result", "");
            result.put("memo", "支付未完成");
        }
        return result;
    }
}
