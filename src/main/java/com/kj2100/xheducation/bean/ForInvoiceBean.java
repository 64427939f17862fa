/*
 * Holds one order record as plain Strings: two id fields, a paid total, two time stamps and a
 * status; nothing is parsed or checked here.
 */
package com.kj2100.xheducation.bean;

public class ForInvoiceBean {

    /**
     * IDs and OrderID are separate values, each set and read on its own.
     */
    private String IDs;
    private String OrderID;
    /**
     * The total is a String, so sums or comparisons need parsing, and a null or non-numeric value
     * fails there, not here.
     */
    private String OrderPayTotalFree;
    private String OrderAddtime;
    private String OrderPayMoneyTime;
    private String OrderStatus;

    public String getOrderStatus() {
        return OrderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        OrderStatus = orderStatus;
    }

    public String getOrderID() {
        return OrderID;
    }

    public void setOrderID(String orderID) {
        OrderID = orderID;
    }

    public String getIDs() {
        return IDs;
    }

    public void setIDs(String IDs) {
        this.IDs = IDs;
    }

    public String getOrderPayTotalFree() {
        return OrderPayTotalFree;
    }

    public void setOrderPayTotalFree(String OrderPayTotalFree) {
        this.OrderPayTotalFree = OrderPayTotalFree;
    }

    public String getOrderAddtime() {
        return OrderAddtime;
    }

    public void setOrderAddtime(String OrderAddtime) {
        this.OrderAddtime = OrderAddtime;
    }

    public String getOrderPayMoneyTime() {
        return OrderPayMoneyTime;
    }

    public void setOrderPayMoneyTime(String OrderPayMoneyTime) {
        this.OrderPayMoneyTime = OrderPayMoneyTime;
    }


}
