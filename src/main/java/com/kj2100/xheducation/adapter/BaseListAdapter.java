/*
 * Adapts a List to a ListView. getView records the position, gets a possibly recycled row holder
 * from ViewHolder.obtain for the configured layout, and hands it with the item to the subclass's
 * convert, which fills the row. The list is kept by reference, so changes to it show once the
 * caller notifies the adapter.
 */
package com.kj2100.xheducation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类
 *
 */

public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected Context context;
    protected List<T> items;
    protected LayoutInflater inflater;
    protected int layoutResId;
    protected int lastPosition;

    public BaseListAdapter(Context context, List<T> data, int layoutResId) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = data;
        this.layoutResId = layoutResId;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is just the position, so an item's id changes when items before it are added
        // or removed.
        return i;
    }

    @Override
    public View getView(int i, View convertView,ViewGroup parent) {
        // Holds the position most recently bound, which is not necessarily the first or last
        // visible row.
        lastPosition = i;
        // ViewHolder.obtain reuses convertView when possible; convert must then reset every field it
        // shows.
        ViewHolder viewHolder = ViewHolder.obtain(context, convertView, parent, layoutResId, i);
        convert(viewHolder, getItem(i), i);
        return viewHolder.getRootView();
    }

    public abstract void convert(ViewHolder holder, T data, int position);

}
