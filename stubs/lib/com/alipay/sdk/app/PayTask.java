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

    private static String nextResultStatus;

    public PayTask(Activity activity) {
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

    /** Returns a map with the key resultStatus: "6001" (cancelled) unless a test's setting says otherwise. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", takeResultStatus());
        return result;
    }
}
