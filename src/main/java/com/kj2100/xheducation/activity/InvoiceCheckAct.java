package com.kj2100.xheducation.activity;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.kj2100.xheducation.R;
import com.kj2100.xheducation.base.BaseAct;

/**
 * 查看发票: 标题为发票号, 页面显示发票文件
 */
public class InvoiceCheckAct extends BaseAct {

    private WebView invoiceView;

    @Override
    protected void initView() {
        invoiceView = findViewById(R.id.wv_invoice_check);
        invoiceView.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void handleIntent(Intent intent) {
        setTitleText("发票 " + intent.getStringExtra("intent_action_id"));
        invoiceView.loadUrl(intent.getStringExtra("intent_action_url"));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invoice_check;
    }
}
