/*
 * Shows the user's completed and cancelled orders together in one list. From that list the user
 * can open an order's details, ask for an invoice for one order or for all selected orders, and
 * delete an order after confirming. initAdapter creates orderAdapter, and then two requests append
 * their results to it. Because of this, which group of rows comes first depends on which response
 * arrives first. The select-all radio and the invoice button work through the adapter's selection
 * state, and the adapter reports checkbox changes back through onCheckChanged. A delete asks the
 * server first and removes the row only after the server reports success.
 */
package com.kj2100.xheducation.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.kj2100.xheducation.R;
import com.kj2100.xheducation.activity.OpenInvoiceAct;
import com.kj2100.xheducation.activity.OrderInfoAct;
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

public class CompleteOrderFragment extends BaseFrag {

    private RecyclerView recyclerView;
    private LoadingLayout loadingLayout;
    private LinearLayout selectAllLayout;
    private RadioButton selectAllRadio;
    private Button invoiceButton;

    /**
     * Holds the rows from both requests. Its selection state drives the select-all bar and the
     * multi-order invoice.
     */
    private OrderStateAdapter orderAdapter;

    /**
     * 创建实例
     * @param type String
     * @return CompleteOrderFragment
     */
    public static CompleteOrderFragment newInstance(String type) {
        CompleteOrderFragment fragment = new CompleteOrderFragment();
        // A null or empty type leaves the fragment with no arguments bundle at all.
        if (!TextUtils.isEmpty(type)) {
            Bundle bundle = new Bundle();
            bundle.putString("bundle_key_type", type);
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    protected void initViews(View layout) {
        recyclerView = (RecyclerView) layout.findViewById(R.id.rv_my_compelete_order);
        loadingLayout = (LoadingLayout) layout.findViewById(R.id.lol_compelete_order);
        selectAllLayout = (LinearLayout) layout.findViewById(R.id.ll_all_compelete_order);
        selectAllRadio = (RadioButton) layout.findViewById(R.id.rb_all_compelete_order);
        invoiceButton = (Button) layout.findViewById(R.id.btn_openInvoice_compelete_order);
    }

    @Override
    protected void initData() {
        selectAllRadio.setOnClickListener(this::onSelectAllClick);
        invoiceButton.setOnClickListener(this::onOpenInvoiceClick);
    }

    /**
     * 全选按钮点击
     * @param v View
     */
    private void onSelectAllClick(View v) {
        // The radio's checked state is not set here. It comes back from the adapter through
        // onCheckChanged.
        orderAdapter.toggleSelectMode();
    }

    /**
     * 开票按钮点击
     * @param v View
     */
    private void onOpenInvoiceClick(View v) {
        // The selected ids arrive as one String and are sent as the single order id extra. The
        // invoice screen therefore gets every selected id in one value.
        openInvoice(orderAdapter.getSelectedOrderIds());
    }

    @Override
    protected void initListeners() {
        initAdapter();
        /* 获取已完成订单列表数据 */
        ApiService.INSTANCE.getOrderList("Completed").enqueue(new ApiCallback<List<OrderStateBean>>(loadingLayout) {
            @Override
            public void onSuccess(List<OrderStateBean> data) {
                orderAdapter.addData(data);
            }
        });
        /* 获取已取消订单列表数据 */
        ApiService.INSTANCE.getOrderList("Cancel").enqueue(new ApiCallback<List<OrderStateBean>>(loadingLayout) {
            @Override
            public void onSuccess(List<OrderStateBean> data) {
                orderAdapter.addData(data);
            }
        });
    }

    /**
     * 初始化列表Adapter，并添加相关监听
     */
    private void initAdapter() {
        // Starts with no data; rows come only from the addData calls in the two request callbacks.
        orderAdapter = new OrderStateAdapter(null);
        recyclerView.setAdapter(orderAdapter);

        orderAdapter.setOnItemChildClickListener(this::onItemChildClick);
        orderAdapter.setOnItemClickListener(this::onItemClick);
        orderAdapter.setOnCheckChangeListener(this::onCheckChanged);
    }

    /**
     * item子项click
     * @param adapter BaseQuickAdapter
     * @param view View
     * @param position int
     */
    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.btn_positive_item_order:
                // 开票
                openInvoice(((OrderStateBean) adapter.getItem(position)).getOrderID());
                break;
            case R.id.btn_negative_item_order:
                // 删除
                confirmDelete((OrderStateAdapter) adapter, position);
                break;
        }
    }

    /**
     * item click,进入订单详情
     * @param adapter BaseQuickAdapter
     * @param view View
     * @param position int
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Reads the row from the orderAdapter field; the adapter parameter passed in is that same
        // object.
        openOrderInfo(orderAdapter.getItem(position));
    }

    /**
     * checkbox 选中改变事件
     * @param allChecked 是否全选
     * @param checkedCount 选中数量
     */
    private void onCheckChanged(boolean allChecked, int checkedCount) {
        // The bar is shown only while at least one order is checked. Examples: 0 checked hides it;
        // 3 of 5 shows it with the radio unchecked; 5 of 5 shows it with the radio checked.
        if (checkedCount > 0) {
            selectAllLayout.setVisibility(View.VISIBLE);
        } else {
            selectAllLayout.setVisibility(View.GONE);
        }
        selectAllRadio.setChecked(allChecked);
    }

    /**
     * 进入订单详情
     * @param bean OrderStateBean
     */
    private void openOrderInfo(OrderStateBean bean) {
        Intent intent = new Intent(getActivity(), OrderInfoAct.class);
        // The whole bean is passed under this key, so the details screen needs no new request to
        // show the order.
        intent.putExtra("intent_action_bean", bean);
        startActivity(intent);
    }

    /**
     * 进入开据发票界面
     * @param orderId 订单id
     */
    private void openInvoice(String orderId) {
        Intent intent = new Intent(getActivity(), OpenInvoiceAct.class);
        intent.putExtra("intent_action_orderid", orderId);
        startActivity(intent);
    }

    /**
     * 删除确认弹框
     * @param adapter OrderStateAdapter
     * @param position int
     */
    private void confirmDelete(OrderStateAdapter adapter, int position) {
        new UnifyDialogFragment.Builder()
                .setTitle("\u786e\u8ba4\u8981\u5220\u9664\u8ba2\u5355\uff1f")
                .setMessage("\u8ba2\u5355\u4e00\u65e6\u5220\u9664\u5219\u65e0\u6cd5\u6062\u590d\uff0c\u8bf7\u8c28\u614e\u64cd\u4f5c")
                .setPositiveText("\u786e\u8ba4\u5220\u9664")
                .setNegativeText("\u8fd4\u56de")
                .setPositiveListener(() -> deleteOrder(adapter, position))
                .build()
                .show(getFragmentManager(), "DELOrder");
    }

    /**
     * 删除订单
     * @param adapter OrderStateAdapter
     * @param position int
     */
    private void deleteOrder(OrderStateAdapter adapter, int position) {
        OrderStateBean bean = adapter.getItem(position);
        // If no item is found at the stored position, nothing is sent and no loading dialog is
        // shown.
        if (bean == null) {
            return;
        }
        LoadingDialogHelper.showLoading((BaseAct) getActivity());
        // Sends the "Del" action with the bean's IDs value, not with the order id used for
        // invoicing.
        ApiService.INSTANCE.cancelOrDelOrder("Del", bean.getIDs()).enqueue(new ApiCallback<String>() {
            @Override
            public void onSuccess(String data) {
                LoadingDialogHelper.dismissLoading();
                ToastHelper.showToast("\u8ba2\u5355\u5220\u9664\u6210\u529f\uff01");
                // The row is removed only after the server reports success, at the position
                // captured when the dialog was opened.
                adapter.remove(position);
            }

            @Override
            public void onError(String code, String msg) {
                // On failure, dismissLoading is not called. The server message is passed to
                // showNotCancelableLoading instead.
                LoadingDialogHelper.showNotCancelableLoading((BaseAct) getActivity(), msg);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_compelete_oderlist;
    }
}
