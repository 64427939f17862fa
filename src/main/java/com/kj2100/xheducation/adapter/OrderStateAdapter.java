/*
 * Binds order cards through BaseQuickAdapter. Each card shows the order number, status and total
 * with postage, two action buttons that use the library's child-click handling, and a nested list
 * of the order's union-year and book-course entries. Completed orders with invoice status "0" are
 * invoiceable, and bindCheckBox is called only for them. Checks are stored in checkedPositions by
 * adapter position, and invoiceableCount is recounted whenever orders are added or removed. Each
 * check change tells the listener whether all invoiceable orders are checked and how many are
 * checked. toggleSelectMode checks or clears all at once, and getSelectedOrderIds turns the checks
 * into a comma-separated ID string.
 */
package com.kj2100.xheducation.adapter;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.kj2100.xheducation.R;
import com.kj2100.xheducation.util.DensityUtils;
import com.kj2100.xheducation.bean.OrderStateBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 订单状态适配器
 *
 */
public class OrderStateAdapter extends BaseQuickAdapter<OrderStateBean,BaseViewHolder> {
    
    /**
     * isAll is true when the checked count equals the number of invoiceable orders; count is the
     * number of checked positions.
     */
    public interface OnCheckChangeListener {
        void onCheckChanger(boolean isAll, int count);
    }

    /**
     * While true, bindCheckBox shows every bound invoiceable box as checked, whatever
     * checkedPositions holds.
     */
    private boolean selectMode;

    /**
     * Keys are adapter positions, not order IDs; remove shifts the keys after the removed order.
     */
    private SparseBooleanArray checkedPositions = new SparseBooleanArray();
    private OnCheckChangeListener listener;
    //可开发票数量
    private int invoiceableCount;

    public OrderStateAdapter(@Nullable List<OrderStateBean> data) {
        super(R.layout.item_order,data);
        refreshInvoiceableCount();
    }

    public void setOnCheckChangeListener(OnCheckChangeListener listener) {
        this.listener = listener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void convert(BaseViewHolder holder, OrderStateBean order) {
        List<OrderStateBean.UnionYearObjectJsonListBean> unionYearObjectJsonList = order.getUnionYearObjectJsonList();
        List<OrderStateBean.BookCourseJsonListBean> bookCourseJsonList = order.getBookCourse_JsonList();
        // An order whose two lists are both null or empty returns at once, leaving the recycled
        // card's earlier content in place.
        if ((unionYearObjectJsonList == null || unionYearObjectJsonList.size()<=0) && (bookCourseJsonList == null || bookCourseJsonList.size()<=0)) return;
        //订单号
        holder.setText(R.id.tv_order_id, "订单编号：" + order.getOrderID())
            //订单状态
            .setText(R.id.tv_order_state,order.getOrderStatus())
            //订单总金额
            .setText(R.id.tv_sum_item_order,"合计：￥ " + order.getOrderPayTotalFree() + "(含运费￥ " + order.getOrderPostMoney() + ")")
            //订单操作按钮
            .addOnClickListener(R.id.btn_positive_item_order)
            .addOnClickListener(R.id.btn_negative_item_order);
        //订单操作按钮
        Button btn_positive = holder.getView(R.id.btn_positive_item_order);
        Button btn_negative = holder.getView(R.id.btn_negative_item_order);
        CheckBox checkBox = holder.getView(R.id.cb_item_order);
        // Status strings are matched exactly; a status other than these three leaves the buttons
        // and checkbox as this view last had them.
        if (TextUtils.equals(order.getOrderStatus(),"待付款")){
            //待付款
            btn_positive.setBackgroundResource(R.drawable.selector_bg_white_borde_black);
            btn_positive.setText("去支付");
            btn_positive.setEnabled(true);
            btn_positive.setVisibility(View.VISIBLE);
            btn_negative.setText("取消订单");
            //checkBox隐藏
            checkBox.setVisibility(View.GONE);
        } else if (TextUtils.equals(order.getOrderStatus(),"已取消")){
            //已取消
            //隐藏购物去付款按钮
            btn_positive.setVisibility(View.GONE);
            btn_negative.setText("删除订单");
            checkBox.setVisibility(View.VISIBLE);
            // Cancelled orders show the checkbox, but it cannot be toggled.
            checkBox.setEnabled(false);
        } else if (TextUtils.equals(order.getOrderStatus(),"已完成")){
            //已完成
            checkBox.setVisibility(View.VISIBLE);
            //根据是否为开票判断按钮文字
            if (TextUtils.equals("0",order.getOrderInvoiceStatus())){
                // Invoice status "0" is the same test isInvoiceable uses, so this branch and
                // invoiceableCount agree.
                btn_positive.setBackgroundResource(R.drawable.selector_bg_white_borde_black);
                btn_positive.setText("开具发票");
                btn_positive.setEnabled(true);
                btn_positive.setVisibility(View.VISIBLE);
                btn_negative.setText("删除订单");
                checkBox.setEnabled(true);
                //绑定CheckBox
                bindCheckBox(checkBox,holder.getAdapterPosition());
            } else if (TextUtils.equals("2",order.getOrderInvoiceStatus())){
                //已开具
                btn_positive.setBackground(null);
                btn_positive.setText("发票已开具");
                btn_positive.setEnabled(false);
                btn_positive.setVisibility(View.VISIBLE);
                btn_negative.setText("删除订单");
                checkBox.setEnabled(false);
            } else {
                //已过期
                btn_positive.setBackground(null);
                btn_positive.setEnabled(false);
                btn_positive.setText("已过开票期");
                btn_positive.setVisibility(View.VISIBLE);
                btn_negative.setText("删除订单");
                checkBox.setEnabled(false);
            }
        }

        // Union-year entries go first, followed by book-course entries.
        List<MultiItemEntity> multiItemEntities = new ArrayList<>();
        if (unionYearObjectJsonList!=null && unionYearObjectJsonList.size()>0){
            multiItemEntities.addAll(unionYearObjectJsonList);
        }

        if(bookCourseJsonList!=null && bookCourseJsonList.size()>0){
            multiItemEntities.addAll(bookCourseJsonList);
        }
        RecyclerView recyclerView = holder.getView(R.id.rv_order_list);
        // Each touch on the nested list is passed to the card's itemView, so a tap on the inner
        // rows also reaches the card.
        recyclerView.setOnTouchListener((v, event) -> {
            return OrderStateAdapter.handleTouch(holder, v, event);
        });
        //添加间距效果
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            private boolean first = true;
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Only children whose view type is 1 get a top offset.
                if (parent.getAdapter().getItemViewType(parent.getChildAdapterPosition(view)) == 1){
                    if (first) {
                        outRect.top = DensityUtils.dp2px(8.0F);
                        first = false;
                    } else {
                        outRect.top = DensityUtils.dp2px(1.0F);
                    }
                }
            }
        });
        // A rebound card holds two decorations at this point; removing index 0 drops the one from
        // the earlier bind, so one remains.
        if (recyclerView.getItemDecorationCount()>1){
            recyclerView.removeItemDecorationAt(0);
        }
        // A new nested adapter is built from the combined list on every bind.
        recyclerView.setAdapter(new OrderAdapter(multiItemEntities));
    }

    /**
     * Returns what the card's onTouchEvent returns, which tells the nested list whether the event
     * was consumed.
     */
    private static boolean handleTouch(BaseViewHolder holder, View v, MotionEvent event) {
        // 将子列表的触摸事件交给条目布局处理
    return holder.itemView.onTouchEvent(event);
}

    /**
     * 是否可选中
     * @param checkBox 条目的CheckBox
     * @param positon 位置
     */
    private void bindCheckBox(CheckBox checkBox, int positon) {
        // The listener of the position this box showed before is dropped first, so setChecked below
        // does not fire it. Select mode lasts only while every invoiceable order is checked.
        checkBox.setOnCheckedChangeListener(null);
        // In select mode the box shows checked even for a position missing from checkedPositions;
        // toggleSelectMode fills those positions as well.
        if (selectMode){
            checkBox.setChecked(true);
        }else {
            // SparseBooleanArray.get returns false for a missing key, so unchecked positions need
            // no entry.
            checkBox.setChecked(checkedPositions.get(positon));
        }
        // The lambda captures the position of this bind.
        checkBox.setOnCheckedChangeListener((b, ischeck) -> {
            onItemChecked(positon,b,ischeck);
        });
    }

    /**
     * item状态改变后回调
     * @param positon 位置
     * @param checkBox 改变的CheckBox
     * @param ischeck 是否选中
     */
    private void onItemChecked(int positon,CompoundButton checkBox, boolean ischeck) {
        if (ischeck){
            // Checked positions are stored and unchecked ones deleted, so size() is the number
            // currently checked.
            checkedPositions.append(positon,ischeck);
        }else {
            checkedPositions.delete(positon);
        }
        if (listener != null) {
            int checkSize = checkedPositions.size();
            // Example: invoiceableCount 3 and three checked positions gives isAll true and
            // switches select mode on; fewer switch it off.
            boolean isAll = checkSize == invoiceableCount;
            if (!isAll){
                selectMode = false;
            }
            if(isAll){
                selectMode = true;
            }
            // The count passed is the number of checked positions, even when isAll is false.
            listener.onCheckChanger(isAll,checkSize);
        }
    }

    @Override
    public void remove(int position) {
        // The base class removes the order from mData before the keys are shifted.
        super.remove(position);
        // The removed order's check goes and the checks after it move up one position.
        SparseBooleanArray shifted = new SparseBooleanArray();
        for (int i = 0; i < checkedPositions.size(); i++) {
            int key = checkedPositions.keyAt(i);
            if (key != position) {
                // Example: checks at 1, 3 and 5 with position 3 removed become checks at 1 and 4.
                shifted.append(key > position ? key - 1 : key, true);
            }
        }
        checkedPositions = shifted;
        // The constructor and both overrides recount invoiceable orders.
        refreshInvoiceableCount();
    }

    @Override
    public void addData(@NonNull Collection<? extends OrderStateBean> newData) {
        super.addData(newData);
        refreshInvoiceableCount();
    }

    /**
     * Counts completed orders with invoice status "0", the same rule that enables the checkbox in
     * convert.
     */
    private void refreshInvoiceableCount(){
        invoiceableCount = 0;
        // Recounts from scratch over mData, so repeated calls give the same value for the same
        // list.
        for (OrderStateBean orderStateBean : mData) {
            if (isInvoiceable(orderStateBean))
                invoiceableCount++;
        }
    }

    private static boolean isInvoiceable(OrderStateBean order) {
        return TextUtils.equals(order.getOrderStatus(), "已完成") && TextUtils.equals("0", order.getOrderInvoiceStatus());
    }

    /**
     * Leaving select mode clears all checks; entering it checks every invoiceable order. Either way
     * the rows are rebound and the listener told.
     */
    public void toggleSelectMode(){
        selectMode = !selectMode;
        checkedPositions.clear();
        // The loop test includes selectMode, so switching the mode off leaves checkedPositions
        // empty.
        for (int i = 0; selectMode && i < mData.size(); i++) {
            if (isInvoiceable(mData.get(i)))
                checkedPositions.append(i, true);
        }
        // Rebinding lets bindCheckBox show the new states; its setChecked calls do not fire
        // onItemChecked because each listener is detached first.
        notifyDataSetChanged();
        if (listener != null) {
            // Here isAll is the new selectMode value, and count is the number of invoiceable
            // orders when the mode is on and 0 when it is off.
            listener.onCheckChanger(selectMode, checkedPositions.size());
        }
    }

    /**
     * IDs follow the ascending key order of checkedPositions; for example, checks on orders with
     * IDs 101 and 205 give "101,205". Nothing checked gives an empty string.
     */
    public String getSelectedOrderIds() {
        StringBuilder ids = new StringBuilder();
        if (checkedPositions.size() > 0) {
            for (int i = 0; i < checkedPositions.size(); i++) {
                int positon = checkedPositions.keyAt(i);
                // A position whose item is null adds nothing to the string.
                OrderStateBean orderStateBean = getItem(positon);
                if (orderStateBean != null) {
                    ids.append(",").append(orderStateBean.getOrderID());
                }
            }
            ids.deleteCharAt(0);//移除多添加的逗号
        }
        return ids.toString();
    }
}
