/*
 * Lists cached folders. Each row shows the folder's base name, the file count given by the bean,
 * and a checkbox ticked from isCheckeds by position. The checkbox is shown and animated in edit
 * mode and hidden otherwise.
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
import com.kj2100.xheducation.bean.FolderBean;

import java.util.List;

/**
 * 已缓存文件夹列表适配器
 */
public class DownloadFolderAdapter extends BaseListAdapter<FolderBean> {
    private TranslateAnimation animationTV;
    private AlphaAnimation animationCB;
    private Boolean isEditMode;


    /**
     * Public per-position selection flags, all false for the folders present at construction;
     * callers toggle them and rebinding reads them.
     */
    public SparseArray<Boolean> isCheckeds;

    public DownloadFolderAdapter(Context context, List<FolderBean> data, int layoutId, Boolean isEditMode) {
        super(context, data, layoutId);
        this.isEditMode = isEditMode;
        // Slides the name from 40 px left to 10 px right over 300 ms and leaves it at the +10
        // offset.
        animationTV = new TranslateAnimation(-40, 10, 0, 0); ////移动位置
        animationTV.setDuration(300);
        animationTV.setFillAfter(true);
        // Fades the checkbox from 10% to full opacity over 300 ms.
        animationCB = new AlphaAnimation(0.1f, 1.0f);  //透明度
        animationCB.setDuration(300);



        isCheckeds = new SparseArray<>();
        for (int i = 0; i < data.size(); i++) {
            isCheckeds.put(i, false);
        }
    }

    @Override
    public void convert(ViewHolder holder, FolderBean folderBean, int position) {
        holder.setText(R.id.tv_item_download_num, folderBean.getFileNum());
        TextView nameTV = (TextView) holder.findView(R.id.tv_item_folder);
        nameTV.setText(FileUtils.getFileBaseName(folderBean.getFolderName()));
        CheckBox checkBox = (CheckBox) holder.findView(R.id.cb_item_folder);
        checkBox.setChecked(isCheckeds.get(position));
        if (isEditMode) {
            checkBox.setVisibility(View.VISIBLE);

            // The same two animation instances serve every row, so all edit-mode rows animate
            // together.
            nameTV.setAnimation(animationTV);
            checkBox.setAnimation(animationCB);
        } else {
            checkBox.setVisibility(View.GONE);
        }
    }

}
