/*
 * Shows download tasks with a progress bar, bytes done and total, speed and a state label, plus a
 * checkbox that is visible only when editable is true. The operate button's listener reads the
 * task state when tapped and asks DLManager to stop or restart the task by URL. Checkbox states
 * are kept in the public checkedStates, keyed by position.
 */
package com.kj2100.xheducation.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;

import com.kj2100.xheducation.R;
import com.kj2100.xheducation.dm.DLManager;
import com.kj2100.xheducation.dm.DownloadInfo;
import com.kj2100.xheducation.util.FileUtils;

import java.util.List;

public class DownloadAdapter extends BaseListAdapter<DownloadInfo> {

    private Boolean editable;
    /**
     * Keyed by position in the data list as it was at construction, with each entry seeded false.
     */
    public SparseArray<Boolean> checkedStates;

    public DownloadAdapter(Context context, List<DownloadInfo> data, int layoutResId, Boolean editable){
        super(context,data,layoutResId);
        this.editable = editable;
        checkedStates = new SparseArray<>();
        // Adds one false entry per item present when the adapter is built.
        for(int i = 0; i < data.size(); i++) {
            checkedStates.put(i, false);
        }
    }

    @Override
    public void convert(ViewHolder holder, DownloadInfo download, int position) {
        // Speed is formatted with FileUtils.formatSize and given the suffix "/S".
        String downloadSpeed = FileUtils.formatSize(download.getNetworkSpeed()) + "/S";//下载速度
        holder.setProgress(R.id.pb_download, download.getProgress());
        final CheckBox cbDl = holder.findView(R.id.cb_download);
        cbDl.setChecked(checkedStates.get(position));//还原CheckBox的选中状态,避免出现CheckBox的复用问题
        if (editable) {
            cbDl.setVisibility(View.VISIBLE);
        } else {
            cbDl.setVisibility(View.GONE);
        }

        holder.setText(R.id.tv_download_scale,FileUtils.formatSize(download.getDownloadLength())+"/"+
                FileUtils.formatSize(download.getTotalLength()));
        // A state outside these four cases leaves the button image and labels as the view's
        // previous binding set them.
        switch (download.getState()) {
            case DownloadInfo.WAIT://等待
                holder.setImageResource(R.id.ib_downloadmanager_operate,R.mipmap.ic_pause);
                // The speed text is cleared in every state except downloading, so a recycled row
                // shows no old rate.
                holder.setText(R.id.tv_download_speed,"");
                holder.setText(R.id.tv_download_state,"等待下载");
                break;
            case DownloadInfo.DOWNLOADING://下载中
                holder.setImageResource(R.id.ib_downloadmanager_operate,R.mipmap.ic_pause);
                holder.setText(R.id.tv_download_speed,downloadSpeed);
                holder.setText(R.id.tv_download_state,"下载中");
                break;
            case DownloadInfo.PAUSE://暂停
                holder.setImageResource(R.id.ib_downloadmanager_operate,R.mipmap.ic_download);
                holder.setText(R.id.tv_download_state,"已暂停");
                holder.setText(R.id.tv_download_speed,"");
                break;
            case DownloadInfo.COMPLETE://完成
                holder.setImageResource(R.id.ib_downloadmanager_operate,R.mipmap.ic_complete);
                holder.setText(R.id.tv_download_state,"已完成");
                holder.setText(R.id.tv_download_speed,"");
                break;
        }
            holder.setText(R.id.tv_download_title,download.getL_Name()+"\t"+download.getCourseName());
        // A new listener replaces the one from the previous binding, so the button acts on this
        // row's task.
        holder.findView(R.id.ib_downloadmanager_operate).setOnClickListener(new DownloadClickListener(download));
    }

    private class DownloadClickListener implements View.OnClickListener{
        private DownloadInfo info;
        public DownloadClickListener(DownloadInfo info){
            this.info = info;
        }
        @Override
        public void onClick(View view) {
            // Both downloading and waiting tasks are stopped, and the icon changes at once instead
            // of waiting for a rebind. Completed tasks are ignored.
            switch (info.getState()) {
                case DownloadInfo.DOWNLOADING://下载中
                case DownloadInfo.WAIT:
                    ((ImageButton)view).setImageResource(R.mipmap.ic_download);
                    DLManager.getInstance().stopTask(info.getUrl());
                    break;
                case DownloadInfo.PAUSE://暂停
                    ((ImageButton)view).setImageResource(R.mipmap.ic_pause);
                    // A paused task is restarted by its URL, and its icon switches back to pause.
                    DLManager.getInstance().restartTask(info.getUrl());
                    break;
            }
        }
    }


}
