/*
 * Lists the user's delivery addresses and lets them add, edit or delete one. When it is opened
 * with a caller flag of 1, tapping a row returns that address as the result. The adapter is built
 * over the addresses list, and each reload clears and refills that same list, so one notify call
 * redraws it. Add and edit open AddAddressAct for a result, and any return from it triggers a full
 * reload.
 */
package com.kj2100.xheducation.activity;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.kj2100.xheducation.R;
import com.kj2100.xheducation.adapter.AddressAdapter;
import com.kj2100.xheducation.util.Logger;
import com.kj2100.xheducation.util.LoadingDialogHelper;
import com.kj2100.xheducation.base.BaseAct;
import com.kj2100.xheducation.bean.AddressBean;
import com.kj2100.xheducation.http.ApiService;
import com.kj2100.xheducation.http.callback.ApiCallback;
import com.kj2100.xheducation.view.LoadingLayout;

import java.util.ArrayList;
import java.util.List;

public class AddressAct extends BaseAct implements View.OnClickListener,
        BaseQuickAdapter.OnItemChildClickListener {

    private RecyclerView recyclerView;

    /**
     * Shared with the adapter, so it must be changed in place and never replaced, or the adapter
     * would show a stale list.
     */
    private List<AddressBean> addresses;

    private AddressAdapter adapter;

    private LoadingLayout loadingLayout;

    @Override
    protected void initView() {
        initTitleBar(getTitle());

        recyclerView = (RecyclerView) findViewById(R.id.rv_address);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        findViewById(R.id.btn_new_address).setOnClickListener(this);

        loadingLayout = (LoadingLayout) findViewById(R.id.lol_activity_address);
        loadingLayout.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        addresses = new ArrayList<>();
        adapter = new AddressAdapter(addresses);

        Intent intent = getIntent();
        // 只有从提交订单页面进入时，点击条目才会选中地址
        if (intent != null) {
            // Row selection is enabled only for the value 1; a missing extra yields 111, and the
            // rows then react only through their child buttons.
            int fromActivity = intent.getIntExtra("intent_action_form_SubmitOrderAct", 111);

            if (fromActivity == 1) {
                adapter.setOnItemClickListener(this::onItemClick);
            }
        }
        adapter.setOnItemChildClickListener(this);

        recyclerView.setAdapter(adapter);

        loadAddresses();
    }

    /**
     * 点击条目返回对应的地址，并关闭当前页面
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent data = new Intent();
        data.putExtra("intent_action_result_data", addresses.get(position));
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * 下载地址列表
     */
    private void loadAddresses() {
        ApiService.INSTANCE.getAddressList().enqueue(
                new ApiCallback<List<AddressBean>>(loadingLayout){
                    @Override
                    public void onSuccess(List<AddressBean> data) {
                        addresses.clear();
                        addresses.addAll(data);

                        adapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_new_address://创建新的收货地址，跳转创建页面
                Intent intent = new Intent(this, AddAddressAct.class);
                startActivityForResult(intent, 0);
                break;

            // Tapping the loading layout retries the download, for example after a failed load or
            // after the last address was deleted.
            case R.id.lol_activity_address:
                loadAddresses();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Reloads on every return, whatever the request code (0 for add, 1 for edit) or the
        // result, so a cancelled edit also refetches.
        super.onActivityResult(requestCode, resultCode, data);
        loadAddresses();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.ll_editor_item_address://跳转编辑地址页面
                Intent intent = new Intent(this, AddAddressAct.class);
                intent.putExtra("action_address", addresses.get(position));
                startActivityForResult(intent, 1);
                break;

            case R.id.ll_delete_item_address://删除地址
                deleteAddress(position);
                break;
        }
    }

    /**
     * 删除地址
     *
     * @param position
     */
    private void deleteAddress(int position) {
        LoadingDialogHelper.showLoading(this);

        // The position is captured here and used again on success to remove that row.
        String addressID = "" + addresses.get(position).getID();
        Logger.log("deleteAddress--addressID:"+addressID);
        ApiService.INSTANCE.deleteAddress(addressID).enqueue(
                new ApiCallback<String>(){
                    @Override
                    public void onSuccess(String data) {
                        LoadingDialogHelper.dismissLoading();
                        // The row is removed locally only after the server confirms, and only that
                        // row is animated instead of the whole list reloading.
                        addresses.remove(position);
                        adapter.notifyItemRemoved(position);

                        // An emptied list reuses the loading layout as an empty-state message;
                        // tapping it then reloads from the server.
                        if (addresses.size() == 0 && loadingLayout != null) {
                            loadingLayout.setLoadFail("都被你删光了");
                            loadingLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(String error_code, String error_msg) {
                        // The base callback runs first, then the message appears in a
                        // non-cancelable dialog; the row stays in the list.
                        super.onError(error_code, error_msg);
                        LoadingDialogHelper.showNotCancelableLoading(AddressAct.this, error_msg);
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_address;
    }
}
