/*
 * Lists the chosen books of an order, one row per entry of a SparseArray of BookOrderBean, showing
 * book name, price, year and quantity. The row count is read from the array on each call, so
 * changes to the array need a notify call on this adapter.
 */
package com.kj2100.xheducation.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseViewHolder;
import com.kj2100.xheducation.R;
import com.kj2100.xheducation.bean.BookOrderBean;
import com.kj2100.xheducation.bean.UnionYearClassBean;

public class BookOrderAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private SparseArray<BookOrderBean> orders;

    public BookOrderAdapter(SparseArray<BookOrderBean> orders) {
        this.orders = orders;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_book_goods_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // valueAt walks entries in ascending key order, so with keys 12 and 5, row 0 shows key 5
        // and row 1 shows key 12.
        BookOrderBean order = orders.valueAt(position);
        UnionYearClassBean.UnionYearBookIDAndCourseIDJsonListBean.UnionYearBookIDAndCourseIDJsonDatalistBean book = order.getBookBean();
        holder.setText(R.id.tv_item_goods_name, book.getBookName())
                .setText(R.id.tv_item_goods_price, "￥ " + book.getBookMoney())
                .setText(R.id.tv_year_item_goods_list, order.getYear() + "度")
                .setText(R.id.tv_count_item_goods_list, "x" + order.getCount());
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }
}
