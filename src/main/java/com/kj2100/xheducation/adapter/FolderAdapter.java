/*
 * Binds folder entries to rows that show a file count, the folder's base name and a checkbox whose
 * state comes from the public position-keyed checkedStates map. When the adapter is built as
 * selectable, every bound row shows the checkbox, slides the name in and fades the checkbox in.
 * Otherwise the checkbox is hidden.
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
import com.kj2100.xheducation.bean.FolderBean;
import com.kj2100.xheducation.util.FileUtils;

import java.util.List;

public class FolderAdapter extends BaseListAdapter<FolderBean> {

    private Boolean selectable;
    public SparseArray<Boolean> checkedStates;

    private TranslateAnimation translateIn;
    private AlphaAnimation fadeIn;

    public FolderAdapter(Context mContext, List<FolderBean> data, int layoutId, Boolean selectable) {
        super(mContext, data, layoutId);
        this.selectable = selectable;

        // This one pair of animations is attached to every bound row instead of a pair per row.
        // fillAfter keeps the name at the end offset once the slide finishes.
        translateIn = new TranslateAnimation(-40, 10, 0, 0);
        translateIn.setDuration(300);
        translateIn.setFillAfter(true);

        fadeIn = new AlphaAnimation(0.1f, 1);
        fadeIn.setDuration(300);

        // false for each position present at construction, so all rows start unchecked.
        checkedStates = new SparseArray<>();
        for (int i = 0; i < data.size(); i++) {
            checkedStates.put(i, false);
        }
    }

    @Override
    public void convert(final ViewHolder holder, final FolderBean item, final int position) {
        holder.setText(R.id.tv_item_download_num, item.getFileNum());
        TextView textView = holder.findView(R.id.tv_item_folder);
        textView.setText(FileUtils.getFileBaseName(item.getFolderName()));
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
