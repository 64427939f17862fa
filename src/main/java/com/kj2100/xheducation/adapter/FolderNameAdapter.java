/*
 * Binds plain folder path strings to rows that show the path's base name, a fixed status label and
 * a checkbox driven by the public position-keyed checkedStates map. The selectable flag, fixed at
 * construction, decides whether the checkbox is shown with a fade-in while the name slides in, or
 * the checkbox is hidden.
 */
package com.kj2100.xheducation.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.TextView;

import com.kj2100.xheducation.R;
import com.kj2100.xheducation.adapter.ViewHolder;
import com.kj2100.xheducation.util.FileUtils;

import java.util.List;

public class FolderNameAdapter extends BaseListAdapter<String> {

    private Boolean selectable;
    public SparseArray<Boolean> checkedStates;

    private TranslateAnimation translateIn;
    private AlphaAnimation fadeIn;

    public FolderNameAdapter(Context mContext, List<String> data, int layoutId, Boolean selectable) {
        super(mContext, data, layoutId);
        this.selectable = selectable;

        // Shared by every row bound while selectable. The slide moves the name from 40 pixels left
        // of its place to 10 pixels right of it, and fillAfter holds that end offset.
        translateIn = new TranslateAnimation(-40, 10, 0, 0);
        translateIn.setDuration(300);
        translateIn.setFillAfter(true);

        fadeIn = new AlphaAnimation(0.1f, 1);
        fadeIn.setDuration(300);

        checkedStates = new SparseArray<>();
        for (int i = 0; i < data.size(); i++) {
            checkedStates.put(i, false);
        }
    }

    @Override
    public void convert(final ViewHolder holder, final String item, final int position) {
        // Every row gets the same label here, unlike FolderAdapter, which shows a count per
        // folder.
        holder.setText(R.id.tv_item_download_num, "已缓存");
        TextView textView = holder.findView(R.id.tv_item_folder);
        textView.setText(FileUtils.getFileBaseName(item));
        CheckBox checkBox = holder.findView(R.id.cb_item_folder);
        checkBox.setChecked(checkedStates.get(position));
        if (selectable) {
            checkBox.setVisibility(View.VISIBLE);
            textView.setAnimation(translateIn);
            checkBox.setAnimation(fadeIn);
        }else {
            checkBox.setVisibility(View.GONE);
        }
    }
}
