/*
 * Builds the body of an invoice request. The fields start with defaults, callers overwrite the
 * ones they need through setters, and getBase64Json serializes the whole object with Gson and
 * passes the JSON to DataEncoder.encode. The user ID is read from UserPrefs when the object is
 * constructed. Every other field except Key defaults to the string "0", so unset fields are still
 * sent with that value.
 */
package com.kj2100.xheducation.bean;

import com.google.gson.Gson;
import com.kj2100.xheducation.util.DataEncoder;
import com.kj2100.xheducation.util.UserPrefs;

public class RequestInvoiceBean {

    /**
     * Read once in the field initializer, so an instance built before the stored sid changes keeps
     * the old value until setInvoiceUserID is called.
     */
    private String InvoiceUserID = UserPrefs.getSid();
    private String InvoiceType = "0";//发票类型: 0-无,1-企业,2-个人
    private String InvoiceCompName = "0";//发票抬头
    private String InvoiceCompID = "0";//企业识别码
    private String InvoiceAddress = "0";
    private String InvoiceMobile = "0";
    /**
     * Kept as text like the other fields, so the amount is sent exactly as it was set.
     */
    private String InvoiceTotal_Free = "0";//发票金额
    private String OrderID_OrderIDs = "0";//OrderID 或 多个OrderID，以,号为分隔符如（订单id1,订单id2）
    private String InvoiceEMail = "0";//邮箱
    private String InvoiceNoteText = "0";//附加信息
    private String InvoiceBankID = "0";//银行账户
    private String InvoiceTel = "0";//电话
    private String Key = "YOUR_API_KEY";

    public String getInvoiceUserID() {
        return InvoiceUserID;
    }

    public void setInvoiceUserID(String InvoiceUserID) {
        this.InvoiceUserID = InvoiceUserID;
    }

    public String getInvoiceType() {
        return InvoiceType;
    }

    public void setInvoiceType(String InvoiceType) {
        this.InvoiceType = InvoiceType;
    }

    public String getInvoiceCompName() {
        return InvoiceCompName;
    }

    public void setInvoiceCompName(String InvoiceCompName) {
        this.InvoiceCompName = InvoiceCompName;
    }

    public String getInvoiceCompID() {
        return InvoiceCompID;
    }

    public void setInvoiceCompID(String InvoiceCompID) {
        this.InvoiceCompID = InvoiceCompID;
    }

    public String getInvoiceAddress() {
        return InvoiceAddress;
    }

    public void setInvoiceAddress(String InvoiceAddress) {
        this.InvoiceAddress = InvoiceAddress;
    }

    public String getInvoiceMobile() {
        return InvoiceMobile;
    }

    public void setInvoiceMobile(String InvoiceMobile) {
        this.InvoiceMobile = InvoiceMobile;
    }

    public String getInvoiceTotal_Free() {
        return InvoiceTotal_Free;
    }

    public void setInvoiceTotal_Free(String InvoiceTotal_Free) {
        this.InvoiceTotal_Free = InvoiceTotal_Free;
    }

    public String getOrderID_OrderIDs() {
        return OrderID_OrderIDs;
    }

    public void setOrderID_OrderIDs(String OrderID_OrderIDs) {
        this.OrderID_OrderIDs = OrderID_OrderIDs;
    }

    public String getInvoiceEMail() {
        return InvoiceEMail;
    }

    public void setInvoiceEMail(String InvoiceEMail) {
        this.InvoiceEMail = InvoiceEMail;
    }

    public String getInvoiceNoteText() {
        return InvoiceNoteText;
    }

    public void setInvoiceNoteText(String InvoiceNoteText) {
        this.InvoiceNoteText = InvoiceNoteText;
    }

    public String getInvoiceBankID() {
        return InvoiceBankID;
    }

    public void setInvoiceBankID(String InvoiceBankID) {
        this.InvoiceBankID = InvoiceBankID;
    }

    public String getInvoiceTel() {
        return InvoiceTel;
    }

    public void setInvoiceTel(String InvoiceTel) {
        this.InvoiceTel = InvoiceTel;
    }

    public String getKey() {
        return Key;
    }

    public void setKey(String Key) {
        this.Key = Key;
    }

    public String getBase64Json() {
        // Gson writes each field under its own name, so the JSON keys are InvoiceUserID,
        // InvoiceType and so on. Renaming any field, Key included, changes the key that is sent.
        return DataEncoder.encode(new Gson().toJson(this));
    }
}
