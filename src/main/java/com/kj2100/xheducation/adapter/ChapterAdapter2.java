/*
 * Binds each download item to a checkbox row, labelling it with the item's name and ticking it
 * from a position-keyed map of checked states that outside code can read and change.
 */
package com.kj2100.xheducation.adapter;

import android.content.Context;
import android.util.SparseArray;

import com.kj2100.xheducation.R;
import com.kj2100.xheducation.dm.DownloadInfo;

import java.util.List;

public class ChapterAdapter2 extends BaseListAdapter<DownloadInfo>{

    public SparseArray<Boolean> checkedStates;

    public ChapterAdapter2(Context context, List<DownloadInfo> list, int layoutId) {
        super(context, list, layoutId);
        // One false entry per item in the constructor's list, so every position starts unchecked.
        checkedStates = new SparseArray<>();
        for (int i = 0; i < list.size(); i++) {
            checkedStates.put(i, false);
        }
    }

    @Override
    public void convert(final ViewHolder holder, DownloadInfo item, final int position) {
        holder.setCheckBoxText(R.id.cb_download_chapter, item.getL_Name());
        holder.setChecked(R.id.cb_download_chapter, checkedStates.get(position));
    }
}
