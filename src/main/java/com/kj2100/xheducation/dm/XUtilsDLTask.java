/*
 * Downloads one DownloadInfo's url to its target path with the xUtils HTTP client, copies state,
 * progress and speed into that DownloadInfo, saves it to the database and posts an EventBus event
 * so listeners can refresh. Building the object both links it to the stored row for the url and
 * starts the request. The inner listener moves the state through WAIT, DOWNLOADING, COMPLETE or
 * PAUSE, and hands control back to DLManager to stop this task or start the next one.
 * mPreviousTime and mPreviousDownloadLength carry over between progress calls so speed can be
 * measured.
 */
package com.kj2100.xheducation.dm;

import com.kj2100.xheducation.base.MApplication;
import com.kj2100.xheducation.bean.AnyEventType;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * description:使用xutils 完成 下载任务以及数据库更新进度操作
 */

public class XUtilsDLTask {
    /**
     * Handle returned by the get request; callers reach it through getDownloadCancelable to cancel
     * the download.
     */
    private Callback.Cancelable downloadCancelable;
    private DownloadInfo mDownloadInfo;
    private DbManager db;
    /**
     * Time and byte count at the last speed sample, moved forward only when a new speed is
     * computed.
     */
    private long mPreviousTime;
    private long mPreviousDownloadLength = 0;

    public XUtilsDLTask(final DownloadInfo downloadInfo) {
        mPreviousTime = System.currentTimeMillis();
        mDownloadInfo = downloadInfo;
        db = MApplication.getDbManager();
        try {
            //判断表中该url是否存在
            DownloadInfo savedInfo = db.selector(DownloadInfo.class).where("url","=",mDownloadInfo.getUrl()).findFirst();
            // Reusing the stored row's id makes every later db.update write to that row.
            mDownloadInfo.setId(savedInfo.getId());//不设置id将会重复创建task
        } catch (DbException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams(mDownloadInfo.getUrl());// 设置参数
        params.setSaveFilePath(mDownloadInfo.getTargetPath());
        // The request is started here, so the download begins as soon as the object is created.
        downloadCancelable = x.http().get(params,new DownloadListener());//此开始下载

    }

    /**
     * 更新进度
     * @param totalLength
     * @param downloadLength
     */
    private void updateProgress(long totalLength, long downloadLength) {
        mDownloadInfo.setDownloadLength(downloadLength);
        mDownloadInfo.setTotalLength(totalLength);
        //计算网络速度
        long time = System.currentTimeMillis();
        // Whole seconds since the last sample, using integer division: 2900 ms gives 2 and 1900 ms
        // gives 1.
        long sec = (time-mPreviousTime)/1000;
        // A new speed is set only after at least two whole seconds. Otherwise the previous speed
        // is kept. Example: 3 seconds after a sample at 400000 bytes, with 1000000 bytes now
        // downloaded, the speed is 600000 / 3 = 200000 bytes per second.
        if(sec>1){
            long speed = (downloadLength - mPreviousDownloadLength)/sec;
            mDownloadInfo.setNetworkSpeed(speed);
            mPreviousTime = time;
            mPreviousDownloadLength = downloadLength;
        }
        // The value is multiplied by 100 before dividing, so integer division does not drop it to
        // 0. Example: 512 of 2048 bytes gives 51200 / 2048 = 25.
        int progress = (int) (downloadLength * 100 / totalLength);
        mDownloadInfo.setProgress(progress);
        updateDownloadInfo();
    }

    /**
     * 更新数据库，保存下载数据信息
     */
    public void updateDownloadInfo(){
        try {
            // A DbException is swallowed, so a failed save leaves the new values only in memory.
            db.update(mDownloadInfo);
        } catch (DbException e) {
        }
    }
    public Callback.Cancelable getDownloadCancelable() {
        return downloadCancelable;
    }

    //下载回调
    class DownloadListener implements Callback.ProgressCallback<File> {

        @Override
        public void onWaiting() {
            // Sets the state in memory only; nothing is saved or posted at this step.
            mDownloadInfo.setState(DownloadInfo.WAIT);
        }
        @Override
        public void onStarted() {
            mDownloadInfo.setState(DownloadInfo.DOWNLOADING);
            EventBus.getDefault().post(new AnyEventType());
        }
        @Override
        public void onLoading(long total, long current, boolean isDownloading) {
            // Every progress callback writes to the database once, through updateProgress, before
            // the refresh event.
            updateProgress(total,current);
            EventBus.getDefault().post(new AnyEventType());
        }
        @Override
        public void onSuccess(File file) {
            mDownloadInfo.setState(DownloadInfo.COMPLETE);
            updateDownloadInfo();
            DLManager.getInstance().nextTask();//开始下一个task

            // This event carries the COMPLETE state and the url, so listeners can tell which
            // download finished.
            EventBus.getDefault().post(new AnyEventType(DownloadInfo.COMPLETE,mDownloadInfo.getUrl()));
        }
        @Override
        public void onError(Throwable throwable, boolean isOnCallback) {
            // A failure is stored as PAUSE, not as a separate error state, and DLManager is told
            // to stop this url before the save.
            mDownloadInfo.setState(DownloadInfo.PAUSE);//下载错误
            DLManager.getInstance().stopTask(mDownloadInfo.getUrl());
            updateDownloadInfo();
            EventBus.getDefault().post(new AnyEventType());

        }
        @Override
        public void onCancelled(Callback.CancelledException e) {
            // Cancelling leaves the state as it was; only the current values are saved and
            // DLManager stops the url.
            updateDownloadInfo();
            DLManager.getInstance().stopTask(mDownloadInfo.getUrl());
            EventBus.getDefault().post(new AnyEventType());

        }
        @Override
        public void onFinished() {
            // Runs after whichever of success, error or cancel fired. It saves again and asks
            // DLManager for the next task.
            updateDownloadInfo();
            DLManager.getInstance().nextTask();//开始下一个task
            EventBus.getDefault().post(new AnyEventType());
        }
    }
}
