/*
 * Holds a single order ID string with a getter and a setter.
 */
package com.kj2100.xheducation.bean;

public class OrderIdBean {

    private String OrderID;

    public String getOrderID() {
        return OrderID;
    }

    public void setOrderID(String orderId) {
        OrderID = orderId;
    }
}
