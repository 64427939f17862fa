/*
 * Shows each invoice as a row with company name, issue time, email and total. It routes clicks on
 * the view button to the adapter's child click listener.
 */
package com.kj2100.xheducation.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.kj2100.xheducation.R;
import com.kj2100.xheducation.bean.InvoiceBean;

import java.util.List;

public class InvoiceAdapter extends BaseQuickAdapter<InvoiceBean, BaseViewHolder> {
    public InvoiceAdapter(@Nullable List<InvoiceBean> data) {
        super(R.layout.item_invoice, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, InvoiceBean item) {
        bindInvoice(helper, item);
    }

    protected void bindInvoice(BaseViewHolder holder, InvoiceBean item) {
        holder.setText(R.id.tv_item_invoice_name, item.getInvoiceCompName())
                .setText(R.id.tv_item_invoice_time, item.getInvoiceSuccTime())
                .setText(R.id.tv_item_invoice_email, item.getInvoiceEMail())
                .setText(R.id.tv_item_invoice_price, item.getInvoiceTotal_Free())
                .addOnClickListener(R.id.btn_item_invoice_see);
        TextView tv = holder.getView(R.id.tv_item_invoice_code);
        // Only invoice type "1" shows the invoice code, and TextUtils.equals treats a null type as
        // no match. The else branch sets GONE explicitly so that a recycled row that showed a code
        // does not keep it.
        if (TextUtils.equals(item.getInvoiceType(), "1")) {
            tv.setText(item.getInvoiceID());
            tv.setVisibility(View.VISIBLE);
        } else {
            tv.setVisibility(View.GONE);
        }
    }

}
