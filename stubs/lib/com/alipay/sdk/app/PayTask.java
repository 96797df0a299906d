// Stand-in for the Alipay SDK's PayTask, written for this project; not the library's code.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Billing stand-in: no payment service is reachable in this build, so every payment ends
 * unpaid, answered as a cancelled payment (resultStatus 6001) with an empty result.
 */
public class PayTask {

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Returns resultStatus, result and memo; never a paid (9000) status. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new LinkedHashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "Payment is not available in this build; the order was not paid.");
        return result;
    }
}
