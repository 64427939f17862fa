/*
 * Gson target for the signed Alipay order string; the capitalised field name matches its JSON key.
 */
package com.kj2100.xheducation.bean;

/**
 * 服务器签好的支付宝订单信息, 原样交给 PayTask.payV2
 */
public class ZFBOrderBean {
    private String OrderString;

    public String getOrderString() {
        return OrderString;
    }
}
