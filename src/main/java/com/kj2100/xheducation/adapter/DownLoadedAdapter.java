/*
 * Binds each DownloadInfo to a row showing its progress bar, downloaded and total sizes, a state
 * label and icon, and its lesson and course names. A checkbox appears only in edit mode, ticked
 * from isCheckeds by position. The row's operate button stops a waiting or running task and
 * restarts a stopped one through DLManager, keyed by the task URL.
 */
package com.kj2100.xheducation.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;

import cn.finalteam.toolsfinal.FileUtils;

import com.kj2100.xheducation.R;
import com.kj2100.xheducation.dm.DLManager;
import com.kj2100.xheducation.dm.DownloadInfo;

import java.util.List;

/**
 * 已下载文件列表适配器
 */
public class DownLoadedAdapter extends BaseListAdapter<DownloadInfo> {
    /**
     * Fixed at construction, as the class has no setter.
     */
    private Boolean isEditMode;
    private Context mContext;
    /**
     * Public selection flags keyed by list position. Each item present at construction starts at
     * false; callers flip the flags and rebinding reads them.
     */
    public SparseArray<Boolean> isCheckeds;

    public DownLoadedAdapter(Context context, List<DownloadInfo> data, int layoutId, Boolean isEditMode) {
        super(context, data, layoutId);
        this.mContext = context;
        this.isEditMode = isEditMode;
        this.isCheckeds = new SparseArray<>();
        for (int i = 0; i < data.size(); i++) {
            isCheckeds.put(i, false);
        }

    }

    @Override
    public void convert(ViewHolder holder, DownloadInfo downloadInfo, int position) {
        // Only state 1 shows the speed, so this string is used by that case alone.
        String netWorkSpeed = FileUtils.generateFileSize(downloadInfo.getNetworkSpeed()) + "/S";
        holder.setProgress(R.id.pb_download, downloadInfo.getProgress());
        CheckBox checkBox = (CheckBox) holder.findView(R.id.cb_download);
        checkBox.setChecked(isCheckeds.get(position));
        if (isEditMode) {
            checkBox.setVisibility(View.VISIBLE);
        } else {
            checkBox.setVisibility(View.GONE);
        }

        String downladScale = FileUtils.generateFileSize(downloadInfo.getDownloadLength()) + "/" + FileUtils.generateFileSize(downloadInfo.getTotalLength());
        holder.setText(R.id.tv_download_scale, downladScale);

        // State codes 0 to 3 mean waiting, running, stopped and done. Any other code leaves the
        // icon and texts from the row's previous binding.
        switch (downloadInfo.getState()) {
            case 0: //等待下载
                holder.setImageResource(R.id.ib_downloadmanager_operate, R.mipmap.ic_pause);
                holder.setText(R.id.tv_download_speed, "");
                holder.setText(R.id.tv_download_state, "等待下载");
                break;
            case 1:  //下载中
                holder.setImageResource(R.id.ib_downloadmanager_operate, R.mipmap.ic_pause);
                holder.setText(R.id.tv_download_speed, netWorkSpeed);
                holder.setText(R.id.tv_download_state, "下载中");
                break;
            case 2://已停止
                holder.setImageResource(R.id.ib_downloadmanager_operate, R.mipmap.ic_download);
                holder.setText(R.id.tv_download_state, "已暂停");
                holder.setText(R.id.tv_download_speed, "");
                break;
            case 3: //下载完成
                holder.setImageResource(R.id.ib_downloadmanager_operate, R.mipmap.ic_complete);
                holder.setText(R.id.tv_download_state, "已完成");
                holder.setText(R.id.tv_download_speed, "");
                break;
            default:
                break;
        }
        holder.setText(R.id.tv_download_title, downloadInfo.getL_Name() + "\t" + downloadInfo.getCourseName());
        // A new listener per bind captures this row's DownloadInfo, so a reused row acts on its
        // current task.
        holder.findView(R.id.ib_downloadmanager_operate).setOnClickListener(new OperateButtonClickListener(downloadInfo));

    }

    private class OperateButtonClickListener implements View.OnClickListener {
        private DownloadInfo info;

        public OperateButtonClickListener(DownloadInfo info) {
            this.info = info;
        }


        @Override
        public void onClick(View view) {
            // The icon is swapped at once, before the manager reports a new state, and the next
            // bind redraws it from getState. Done tasks (state 3) and unknown states ignore the
            // click.
            int state = info.getState();
            switch (state) {
                case 1:
                case 0:
                    ((ImageButton) view).setImageResource(R.mipmap.ic_download);
                    DLManager.getInstance().stopTask(info.getUrl());
                    break;
                case 2:
                    ((ImageButton) view).setImageResource(R.mipmap.ic_pause);
                    DLManager.getInstance().restartTask(info.getUrl());
                    break;
            }
        }
    }
}
