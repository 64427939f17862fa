/*
 * Binds learning records to rows that show the lesson's course name and test time, and lets
 * callers grow or empty the list object passed to the constructor.
 */
package com.kj2100.xheducation.adapter;

import android.content.Context;

import com.kj2100.xheducation.R;
import com.kj2100.xheducation.adapter.ViewHolder;
import com.kj2100.xheducation.bean.LearnRecordBean;

import java.util.List;

public class LearnRecordAdapter extends BaseListAdapter<LearnRecordBean> {

    private List<LearnRecordBean> records;

    public LearnRecordAdapter(Context mContext, List<LearnRecordBean> data, int layoutId) {
        super(mContext, data, layoutId);
        records = data;
    }

    @Override
    public void convert(ViewHolder holder, LearnRecordBean item, int position) {
        holder.setText(R.id.tv_item_learnrecord_chaptername, item.getLessionCourseName());
        holder.setText(R.id.tv_item_learnrecord_time, item.getTestTime());
    }

    /**
     * Appends to the constructor's list and then redraws. An empty list adds nothing but still
     * triggers a redraw.
     */
    public void addRecords(List<LearnRecordBean> newRecords) {
        records.addAll(newRecords);
        notifyDataSetChanged();
    }

    /**
     * Does not notify, so the list redraws only after a later notify call or addRecords.
     */
    public void clearRecords() {
        records.clear();
    }
}
