/*
 * Shows each course year as one price row: the year name with a fixed course suffix, and the
 * course price. The row layout is the same one OrderAdapter uses for its year entries.
 */
package com.kj2100.xheducation.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.kj2100.xheducation.R;
import com.kj2100.xheducation.bean.UnionYearClassBean;

import java.util.List;

public class ClassOrderAdapter extends BaseQuickAdapter<UnionYearClassBean.UnionYearObjectJsonListBean, BaseViewHolder> {

    public ClassOrderAdapter(@Nullable List<UnionYearClassBean.UnionYearObjectJsonListBean> data) {
        super(R.layout.item_goods_price, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UnionYearClassBean.UnionYearObjectJsonListBean item) {
        bindYear(helper, item);
    }

    protected void bindYear(BaseViewHolder holder, UnionYearClassBean.UnionYearObjectJsonListBean item) {
        // Both values are joined by string concatenation, so a null name or price appears as the
        // text "null".
        holder.setText(R.id.tv_item_goods_name, item.getYearName() + "继续教育课程")
                .setText(R.id.tv_item_goods_price,"￥ " + item.getYearCourseMoney());
    }
}
