/*
 * Lists orders awaiting payment, fetched from ApiService with the "PendingPayment" type and shown
 * in a RecyclerView, while ApiCallback drives the LoadingLayout during the load. Tapping a row
 * opens the order details, the positive button starts payment, and the negative button asks for
 * confirmation before the cancel request removes that row. Tapping the loading layout reloads by
 * running initData again.
 */
package com.kj2100.xheducation.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.kj2100.xheducation.R;
import com.kj2100.xheducation.activity.OrderInfoAct;
import com.kj2100.xheducation.activity.OrderPayAct;
import com.kj2100.xheducation.adapter.OrderStateAdapter;
import com.kj2100.xheducation.util.LoadingDialogHelper;
import com.kj2100.xheducation.util.ToastHelper;
import com.kj2100.xheducation.base.BaseAct;
import com.kj2100.xheducation.base.BaseFrag;
import com.kj2100.xheducation.bean.OrderStateBean;
import com.kj2100.xheducation.dialog.UnifyDialogFragment;
import com.kj2100.xheducation.http.ApiService;
import com.kj2100.xheducation.http.callback.ApiCallback;
import com.kj2100.xheducation.view.LoadingLayout;

import java.util.List;

public class WaitPayOrderFragment extends BaseFrag {
    private RecyclerView orderRecyclerView;
    private LoadingLayout loadingLayout;

    /**
     * Stores the key under "bundle_key_type" only when it is non-empty; with a null or empty key
     * the fragment gets no arguments at all.
     */
    public static WaitPayOrderFragment newInstance(String key) {
        WaitPayOrderFragment fragment = new WaitPayOrderFragment();
        if (!TextUtils.isEmpty(key)) {
            Bundle bundle = new Bundle();
            bundle.putString("bundle_key_type", key);
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_oderlist;
    }


    @Override
    protected void initViews(View rootView) {
        orderRecyclerView = (RecyclerView) rootView.findViewById(R.id.rv_my_order);
        loadingLayout = (LoadingLayout) rootView.findViewById(R.id.lol_wait_order);
    }


    @Override
    protected void initData() {
        // Each successful load builds a new adapter and sets it, so a retry replaces the old list
        // rather than appending to it.
        ApiService.INSTANCE.getOrderList("PendingPayment").enqueue(new ApiCallback<List<OrderStateBean>>(loadingLayout) {
            @Override
            public void onSuccess(List<OrderStateBean> data) {
                OrderStateAdapter adapter = new OrderStateAdapter(data);
                // Child clicks are told apart by button id: the negative button cancels, the
                // positive button pays.
                adapter.setOnItemChildClickListener((clickedAdapter, view, position) -> {
                    switch (view.getId()) {
                        case R.id.btn_negative_item_order:
                            showCancelDialog(adapter, position);
                            break;
                        case R.id.btn_positive_item_order:
                            goPay(adapter.getItem(position));
                            break;
                    }
                });

                adapter.setOnItemClickListener((clickedAdapter, view, position) -> {
                    goOrderInfo(adapter.getItem(position));
                });
                orderRecyclerView.setAdapter(adapter);
            }
        });
    }

    @Override
    protected void initListeners() {
        // The loading layout doubles as a retry control: a tap fetches the list again.
        loadingLayout.setOnClickListener(this::onRetryClick);
    }
    private void onRetryClick(View v) {
        initData();
    }
    /**
     * 显示取消dialog
     */
    private void showCancelDialog(OrderStateAdapter adapter, int position) {
        new UnifyDialogFragment.Builder()
                .setTitle("确认要取消订单？")
                .setMessage("订单一旦取消则无法恢复，请谨慎操作")
                .setPositiveText("确认取消")
                .setNegativeText("返回")
                .setPositiveListener(() -> cancelOrder(adapter, position))
                .build()
                .show(getFragmentManager(), "cancelOrder");
    }

    /**
     * Takes the row at the position captured when the dialog opened and does nothing if no bean is
     * there. It sends a Cancel request with the order's IDs behind a loading dialog; on success it
     * closes the dialog, shows a toast and removes that row, and on failure the server message
     * appears in a loading dialog that cannot be cancelled.
     */
    private void cancelOrder(OrderStateAdapter adapter, int position) {
        OrderStateBean bean = adapter.getItem(position);
        if (bean == null) {
            return;
        }
        LoadingDialogHelper.showLoading((BaseAct) getActivity());
        ApiService.INSTANCE.cancelOrDelOrder("Cancel", bean.getIDs()).enqueue(new ApiCallback<String>() {
            @Override
            public void onSuccess(String data) {
                LoadingDialogHelper.dismissLoading();
                ToastHelper.showToast("订单取消成功！");
                adapter.remove(position);
            }

            @Override
            public void onFailure(String code, String msg) {
                LoadingDialogHelper.showNotCancelableLoading((BaseAct) getActivity(), msg);
            }
        });
    }

    /**
     * 去支付
     */
    private void goPay(OrderStateBean bean) {
        // Sends the order id and the total payable to OrderPayAct under the intent_action_ keys.
        Intent intent = new Intent(getActivity(), OrderPayAct.class);
        intent.putExtra("intent_action_id", bean.getOrderID());
        intent.putExtra("intent_action_price", bean.getOrderPayTotalFree());
        startActivity(intent);
    }

    /**
     * 点击跳详情
     *
     * @param bean 订单
     */
    private void goOrderInfo(OrderStateBean bean) {
        Intent intent = new Intent(getActivity(), OrderInfoAct.class);
        // The whole bean travels as an extra, so OrderStateBean must be Serializable or Parcelable
        // for putExtra to accept it.
        intent.putExtra("intent_action_bean", bean);
        startActivity(intent);
    }
}
