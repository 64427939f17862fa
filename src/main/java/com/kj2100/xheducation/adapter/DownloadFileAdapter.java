/*
 * Lists cached files by base name; every row gets the same "cached" label and a checkbox ticked
 * from isCheckeds by position. In edit mode the checkbox is shown, the name slides and the
 * checkbox fades in; otherwise the checkbox is hidden.
 */
package com.kj2100.xheducation.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.finalteam.toolsfinal.FileUtils;

import com.kj2100.xheducation.R;

import java.util.List;

/**
 * 已缓存文件列表适配器
 */
public class DownloadFileAdapter extends BaseListAdapter<String> {
    private TranslateAnimation animationTV;
    private AlphaAnimation animationCB;
    private Boolean isEditMode;


    /**
     * Public per-position selection flags, all false for the files present at construction.
     */
    public SparseArray<Boolean> isCheckeds;

    public DownloadFileAdapter(Context context, List<String> data, int layoutId, Boolean isEditMode) {
        super(context, data, layoutId);
        this.isEditMode = isEditMode;
        // Moves the name from 40 px left to 10 px right over 300 ms; fill-after keeps it at the
        // +10 offset once finished.
        animationTV = new TranslateAnimation(-40, 10, 0, 0); ////移动位置
        animationTV.setDuration(300);
        animationTV.setFillAfter(true);
        // Fades from 10% to full opacity; with no fill-after it simply ends fully visible.
        animationCB = new AlphaAnimation(0.1f, 1.0f);  //透明度
        animationCB.setDuration(300);



        isCheckeds = new SparseArray<>();
        for (int i = 0; i < data.size(); i++) {
            isCheckeds.put(i, false);
        }
    }

    @Override
    public void convert(ViewHolder holder, String filename, int position) {
        holder.setText(R.id.tv_item_download_num,"已缓存");
        TextView nameTV = (TextView) holder.findView(R.id.tv_item_folder);
        nameTV.setText(FileUtils.getFileBaseName(filename));
        CheckBox checkBox = (CheckBox) holder.findView(R.id.cb_item_folder);
        checkBox.setChecked(isCheckeds.get(position));
        if (isEditMode) {
            checkBox.setVisibility(View.VISIBLE);

            // Both animation objects are shared by every row, so all edit-mode rows animate in
            // step.
            nameTV.setAnimation(animationTV);
            checkBox.setAnimation(animationCB);
        } else {
            checkBox.setVisibility(View.GONE);
        }
    }

}
