/*
 * Lists mailing methods on the order submission screen. Each row shows the method's name and
 * description, and is marked selected when its getPostMethods value equals the postMethod passed
 * to the constructor. postMethod is set only in the constructor.
 */
package com.kj2100.xheducation.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.kj2100.xheducation.R;
import com.kj2100.xheducation.bean.PostModeBean;

import java.util.List;

/**
 * 提交订单-邮寄方式
 *
 */
 
public class PostModeAdapter extends BaseQuickAdapter<PostModeBean,BaseViewHolder> {
    private String postMethod;

    public PostModeAdapter(@Nullable List<PostModeBean> data, String postMethod) {
        super(R.layout.item_postmode,data);
        this.postMethod = postMethod;
    }

    @Override
    protected void convert(BaseViewHolder holder, PostModeBean item) {
        bindPostMode(holder,item);
    }


    /**
     * 设置邮寄方式
     * @param holder ViewHolder
     * @param postModeBean 邮寄方式实体类
     */
    protected void bindPostMode(BaseViewHolder holder, PostModeBean postModeBean) {
        //设置邮寄方式名称
        holder.setText(R.id.tv_postName_item_postmode, postModeBean.getMailingMethodName())
                //设置邮寄方式描述
                .setText(R.id.tv_postIntro_item_postmode, postModeBean.getMailingMethodTitle());
        //设置选中状态
        if (TextUtils.equals(postModeBean.getPostMethods(), postMethod)){
            // TextUtils.equals treats two nulls as equal, so with a null postMethod any row whose
            // getPostMethods is null is selected.
            holder.getView(R.id.ll_item_postmode).setSelected(true);
        } else {
            // Clearing explicitly removes a selection left on a recycled row.
            holder.getView(R.id.ll_item_postmode).setSelected(false);
        }
    }
}
