/*
 * Pulls the resultStatus entry out of the raw map returned by payV2.
 */
package com.kj2100.xheducation.bean;

import java.util.Map;

/**
 * 支付宝 payV2 返回的结果, resultStatus 为 "9000" 表示支付成功
 */
public class PayResult {
    private final String resultStatus;

    public PayResult(Map<String, String> rawResult) {
        // A null map and a map without the key both give a null status.
        resultStatus = rawResult == null ? null : rawResult.get("resultStatus");
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
