/*
 * Lists the contents of an order from OrderStateBean: type 0 rows are course years with name and
 * price, and type 1 rows are books with name, price, year and quantity. It reuses the row layouts
 * of ClassOrderAdapter and BookOrderAdapter, so the view ids bound here must exist in those
 * layouts.
 */
package com.kj2100.xheducation.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.kj2100.xheducation.R;
import com.kj2100.xheducation.bean.OrderStateBean;

import java.util.List;

public class OrderAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    public OrderAdapter(@Nullable List<MultiItemEntity> data) {
        super(data);
        addItemType(0, R.layout.item_goods_price);
        addItemType(1, R.layout.item_book_goods_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder holder, MultiItemEntity item) {
        // The casts assume each entity's getItemType matches its class, 0 for a year entry and 1
        // for a book; a mismatch throws ClassCastException, and any other type leaves the row
        // unbound.
        switch (item.getItemType()) {
            case 0:
                OrderStateBean.UnionYearObjectJsonListBean year = (OrderStateBean.UnionYearObjectJsonListBean) item;
                holder.setText(R.id.tv_item_goods_name, year.getYearName())
                        .setText(R.id.tv_item_goods_price,"￥ " + year.getYearCourseMoney());
                break;
            case 1:
                OrderStateBean.BookCourseJsonListBean book = (OrderStateBean.BookCourseJsonListBean) item;
                holder.setText(R.id.tv_item_goods_name, book.getBookName())
                        .setText(R.id.tv_item_goods_price,"￥ " + book.getBookMoney())
                        .setText(R.id.tv_year_item_goods_list, book.getBookYearID() + "年度")
                        .setText(R.id.tv_count_item_goods_list, "x " + book.getBooKNum());
                break;
            default:
                break;

        }
    }

}
