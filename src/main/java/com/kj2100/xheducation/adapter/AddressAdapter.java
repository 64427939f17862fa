/*
 * Shows each saved address as a list row with name, mobile number and address text. It registers
 * the edit and delete areas as child clicks, so the screen holding the list handles them through
 * the adapter's item child click listener.
 */
package com.kj2100.xheducation.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.kj2100.xheducation.R;
import com.kj2100.xheducation.bean.AddressBean;

import java.util.List;

public class AddressAdapter extends BaseQuickAdapter<AddressBean, BaseViewHolder> {

    public AddressAdapter(@Nullable List<AddressBean> data) {
        super(R.layout.item_address, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AddressBean item) {
        helper.setText(R.id.tv_postName_item_address, item.getRealName())
                .setText(R.id.tv_phone_item_address, item.getMobile())
                .setText(R.id.tv_address_item_address, item.getAddres())
                .addOnClickListener(R.id.ll_editor_item_address)
                .addOnClickListener(R.id.ll_delete_item_address);
    }

}
