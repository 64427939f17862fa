/*
 * Shows course years as grid cells labelled with each year's name, recycling cells through a
 * holder kept in the view's tag that caches the label TextView.
 */
package com.kj2100.xheducation.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.kj2100.xheducation.R;
import com.kj2100.xheducation.bean.YearCoursesBean;

import java.util.List;

public class YearGridAdapter extends BaseAdapter {

    private List<YearCoursesBean.CourseYearEntity> years;

    public YearGridAdapter(List<YearCoursesBean.CourseYearEntity> yearList) {
        years = yearList;
    }

    @Override
    public int getCount() {
        return years.size();
    }

    @Override
    public Object getItem(int position) {
        return years.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        YearViewHolder viewHolder;
        // Only views inflated here get a YearViewHolder tag, and a recycled view is expected to
        // carry the holder set on this branch.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_years_grid, null);
            viewHolder = new YearViewHolder();
            viewHolder.nameText = convertView
                    .findViewById(R.id.tv_years_grid);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (YearViewHolder) convertView.getTag();
        }
        // The list is read at bind time, so changes to it appear after the grid rebinds.
        viewHolder.nameText.setText(years.get(position).getYearName());

        return convertView;
    }

    class YearViewHolder {
        public TextView nameText;
    }
}
