package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay SDK's payment call (not served). No Alipay is here, so no payment is
 * made: every order string is answered unpaid, as Alipay answers a payment that failed.
 */
public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * Returns at once; Alipay's payV2 blocks while its payment screen is open.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "4000");
        result.put("memo", "订单支付失败");
        result.put("result", "");
        return result;
    }
}
