/*
 * Shows each DownloadInfo as a checkbox labelled with its L_Name, ticked from isCheckeds by
 * position.
 */
package com.kj2100.xheducation.adapter;

import android.content.Context;
import android.util.SparseArray;

import com.kj2100.xheducation.R;
import com.kj2100.xheducation.dm.DownloadInfo;

import java.util.List;

/**
 * 在线缓存章节列表适配器
 */
public class DownloadChapterAdapter extends BaseListAdapter<DownloadInfo> {
    /**
     * One flag per item present at construction, all false at first; public so callers can toggle
     * selections, which rebinding reads.
     */
    public SparseArray<Boolean> isCheckeds;

    public DownloadChapterAdapter(Context context, List<DownloadInfo> data, int layoutId) {
        super(context, data, layoutId);
        this.isCheckeds = new SparseArray<Boolean>();
        for (int i = 0; i < data.size(); i++) {
            isCheckeds.put(i, false);
        }
    }

    @Override
    public void convert(ViewHolder holder, DownloadInfo info, int position) {
        holder.setCheckBoxText(R.id.cb_download_chapter, info.getL_Name());
        holder.setChecked(R.id.cb_download_chapter, isCheckeds.get(position));
    }
}
