/*
 * Titles the screen with the invoice id extra and hands the invoice URL to an app that can view
 * PDFs.
 */
package com.kj2100.xheducation.activity;

import android.content.Intent;
import android.net.Uri;

import com.kj2100.xheducation.R;
import com.kj2100.xheducation.base.BaseAct;

/**
 * 查看发票: 标题为发票号, 发票文件(PDF)交给手机上能显示PDF的应用
 */
public class InvoiceCheckAct extends BaseAct {

    @Override
    protected void handleIntent(Intent intent) {
        setTitleText("发票 " + intent.getStringExtra("intent_action_id"));
        // If no installed app handles application/pdf, startActivity throws
        // ActivityNotFoundException.
        startActivity(new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.parse(intent.getStringExtra("intent_action_url")), "application/pdf"));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invoice_check;
    }
}
