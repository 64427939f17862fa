/*
 * Holds one invoice record as seven String fields with plain getters and setters; type, id,
 * company name, e-mail, total, PDF link and success time are stored exactly as set, with no
 * checks.
 */
package com.kj2100.xheducation.bean;

public class InvoiceBean {

    private String InvoiceType;
    private String InvoiceID;
    private String InvoiceCompName;
    private String InvoiceEMail;
    /**
     * The amount is a String; arithmetic needs parsing, and the code does not check its format.
     */
    private String InvoiceTotal_Free;
    /**
     * Kept as a String rather than a URL object, so it is never checked for being well formed.
     */
    private String InvoicePDF_URL;
    private String InvoiceSuccTime;

    public String getInvoiceType() {
        return InvoiceType;
    }

    public void setInvoiceType(String InvoiceType) {
        this.InvoiceType = InvoiceType;
    }

    public String getInvoiceID() {
        return InvoiceID;
    }

    public void setInvoiceID(String InvoiceID) {
        this.InvoiceID = InvoiceID;
    }

    public String getInvoiceCompName() {
        return InvoiceCompName;
    }

    public void setInvoiceCompName(String InvoiceCompName) {
        this.InvoiceCompName = InvoiceCompName;
    }


    public String getInvoiceEMail() {
        return InvoiceEMail;
    }

    public void setInvoiceEMail(String InvoiceEMail) {
        this.InvoiceEMail = InvoiceEMail;
    }

    public String getInvoiceTotal_Free() {
        return InvoiceTotal_Free;
    }

    public void setInvoiceTotal_Free(String InvoiceTotal_Free) {
        this.InvoiceTotal_Free = InvoiceTotal_Free;
    }

    public String getInvoicePDF_URL() {
        return InvoicePDF_URL;
    }

    public void setInvoicePDF_URL(String InvoicePDF_URL) {
        this.InvoicePDF_URL = InvoicePDF_URL;
    }

    public String getInvoiceSuccTime() {
        return InvoiceSuccTime;
    }

    public void setInvoiceSuccTime(String InvoiceSuccTime) {
        this.InvoiceSuccTime = InvoiceSuccTime;
    }
}
