/*
 * Invoice list screen: it requests the invoice list, passing the loading layout to the callback.
 * On success it fills the RecyclerView with an InvoiceAdapter over the returned list. A click on a
 * child view of a row opens InvoiceCheckAct with that invoice's PDF URL and ID as extras.
 */
package com.kj2100.xheducation.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.kj2100.xheducation.R;
import com.kj2100.xheducation.adapter.InvoiceAdapter;
import com.kj2100.xheducation.base.BaseAct;
import com.kj2100.xheducation.bean.InvoiceBean;
import com.kj2100.xheducation.http.ApiService;
import com.kj2100.xheducation.http.callback.ApiCallback;
import com.kj2100.xheducation.view.LoadingLayout;

import java.util.List;

public class MyInvoiceAct extends BaseAct {

    private LoadingLayout loadingLayout;

    private RecyclerView recyclerView;
    @Override
    protected void initView() {
        setTitleText(getTitle());
        loadingLayout = (LoadingLayout) findViewById(R.id.lol_myinvoice);
        recyclerView = (RecyclerView) findViewById(R.id.rv_myinvoice);
    }

    @Override
    protected void initData() {

        // Runs once per initData call; the adapter and click handler exist only after the request
        // succeeds.
        ApiService.INSTANCE.getInvoiceList()
                .enqueue(new ApiCallback<List<InvoiceBean>>(loadingLayout) {
                    @Override
                    public void onSuccess(List<InvoiceBean> invoiceBeans) {
                        InvoiceAdapter adapter = new InvoiceAdapter(invoiceBeans);
                        recyclerView.setAdapter(adapter);

                        //添加子条目点击事件
                        adapter.setOnItemChildClickListener((quickAdapter, view, position) -> onItemChildClick(invoiceBeans,quickAdapter,view,position));
                    }

                    // Only the list and position are used; the adapter and clicked view are passed
                    // along but ignored.
                    private void onItemChildClick(List<InvoiceBean> invoiceBeans, BaseQuickAdapter quickAdapter, View view, int position) {
                        Intent intent = new Intent(MyInvoiceAct.this, InvoiceCheckAct.class);
                        intent.putExtra("intent_action_url",invoiceBeans.get(position).getInvoicePDF_URL());
                        intent.putExtra("intent_action_id",invoiceBeans.get(position).getInvoiceID());
                        startActivity(intent);
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_myinvoice;
    }
}
