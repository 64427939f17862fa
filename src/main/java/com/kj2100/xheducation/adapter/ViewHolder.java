/*
 * Wraps one inflated row layout and caches its child views by ID, so adapters look each view up
 * once and then set text, checked state, progress or images through short helpers. obtain either
 * inflates a new layout and tags it with a new holder, or takes the holder from a recycled view's
 * tag and updates its position.
 */
package com.kj2100.xheducation.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ViewHolder{
    private View convertView; // 用于存储生成的convertView对象
    private SparseArray<View> views; // 用于存储ID与View的对应关系，提高View的访问速度
    private int position;

    public ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        this.position = position;
        views = new SparseArray<>();
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        convertView.setTag(this);
    }

    /**
     * A non-null convertView must carry a ViewHolder tag, which holds for views inflated by this
     * class; any other tag fails the cast.
     */
    public static ViewHolder obtain(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId, position);
        } else {
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            viewHolder.position = position;
            return viewHolder;
        }
    }

    /**
     * The result is cast to the type the caller assigns it to, so a wrong ID or type fails at the
     * call site. An ID that is not found stores null, so the next call searches the layout again.
     */
    public <T extends View> T findView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = convertView.findViewById(id);
            views.put(id, view);
        }
        return (T) view;
    }

    public View getRootView() {
        return convertView;
    }

    public ViewHolder setText(int id, String text) {
        TextView textView = findView(id);
        textView.setText(text);
        return this;
    }

    public void setCheckBoxText(int id, String text) {
        CheckBox checkBox = findView(id);
        checkBox.setText(text);
    }

    public void setChecked(int id, Boolean ischecked) {
        CheckBox checkBox = findView(id);
        checkBox.setChecked(ischecked);
    }

    public void setProgress(int id, int percent) {
        ProgressBar progressBar = findView(id);
        progressBar.setProgress(percent);
    }

    /**
     * The view with this ID must be an ImageButton.
     */
    public void setImageResource(int id, int drawableId) {
        ImageButton imageView = findView(id);
        imageView.setImageResource(drawableId);
    }
}
