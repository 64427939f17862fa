/*
 * Keeps course download tasks in memory by state, persists them with the xUtils DbManager and runs
 * at most MAX_DOWNLOAD_COUNT of them at a time through XUtilsDLTask. Each task sits in one of the
 * downloading, pausing, complete or waiting collections and also in mAllTasks; tasks are told
 * apart only by url, and cancelables maps a url to its running request so it can be cancelled.
 * addTask, restartTask, stopTask and deleteTask move tasks between collections, and stopTask calls
 * nextTask, which files finished or paused entries and starts the next waiting one. getInstance
 * gives the shared instance.
 */
package com.kj2100.xheducation.dm;

import android.text.TextUtils;

import com.kj2100.xheducation.util.Logger;
import com.kj2100.xheducation.util.ToastHelper;
import com.kj2100.xheducation.base.MApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class DLManager {

    /**
     * With three tasks already in mDownloadingTasks, addTask and restartTask put a new one into
     * the waiting queue instead of starting it.
     */
    public static final int                                  MAX_DOWNLOAD_COUNT = 3;
    //所有的任务
    private             List<DownloadInfo>                   mAllTasks ;
    //正在下载的任务
    private             List<DownloadInfo>                   mDownloadingTasks ;
    //暂停的任务
    private             List<DownloadInfo>                   mPausingTasks;
    //结束的任务
    private             List<DownloadInfo>                   mCompleteTasks;
    //用来保存当前正在下载的任务的Callback.Cancelable
    private             Map<String, Callback.Cancelable>         cancelables;
    //存放等待的任务
    private             LinkedList<DownloadInfo>                mWaitTasks;
    private static volatile DLManager sDownloadManager;
    private             DbManager db;
    public DLManager() {

        mAllTasks  = Collections.synchronizedList(new ArrayList<>());
        mDownloadingTasks = Collections.synchronizedList(new ArrayList<>());
        mPausingTasks = Collections.synchronizedList(new ArrayList<>());
        mCompleteTasks = Collections.synchronizedList(new ArrayList<>());
        cancelables = Collections.synchronizedMap(new HashMap <String, Callback.Cancelable>());
        mWaitTasks = new LinkedList<>();
        db = MApplication.getDbManager();
        // Without a database manager the lists stay empty and no tasks are restored.
        if (db == null) return;
        try {
            // Each saved row goes to the collection matching its state; a row whose state is none
            // of the four constants is left out of every list.
            List<DownloadInfo> downloadInfoList = db.findAll(DownloadInfo.class);
            if (downloadInfoList != null && downloadInfoList.size() > 0) {
                for (DownloadInfo downloadInfo : downloadInfoList) {
                    if (downloadInfo.getState() == DownloadInfo.COMPLETE) {
                        mCompleteTasks.add(downloadInfo);
                    } else if (downloadInfo.getState() == DownloadInfo.PAUSE) {
                        mPausingTasks.add(downloadInfo);
                    } else if (downloadInfo.getState() == DownloadInfo.WAIT) {
                        mWaitTasks.add(downloadInfo);
                    } else if (downloadInfo.getState() == DownloadInfo.DOWNLOADING) {
                        // Restored downloading entries get no request or cancelable here;
                        // startTask is what makes one for an entry already in this list.
                        mDownloadingTasks.add(downloadInfo);
                    }
                }




                // mAllTasks is filled in the order downloading, pausing, complete, waiting;
                // getAllTask sorts it by L_ID before handing it out.
                mAllTasks.addAll(mDownloadingTasks);
                mAllTasks.addAll(mPausingTasks);
                mAllTasks.addAll(mCompleteTasks);
                mAllTasks.addAll(mWaitTasks);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Double-checked lazy singleton; the field is volatile, so no thread sees a half-built manager.
     */
    public static DLManager getInstance(){
        if (sDownloadManager == null) {
            synchronized (DLManager.class) {
                if (sDownloadManager == null) {
                    sDownloadManager = new DLManager();
                }
            }
        }
        return sDownloadManager;
    }

    /***
     * 判断下载任务是否存在
     */
    public boolean hasTask(String url){
        // A probe holding only the url is enough because DownloadInfo.equals compares urls alone.
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.setUrl(url);
        return mAllTasks.contains(downloadInfo);
    }
    /**
     * 添加一个下载任务
     */
    public void addTask(DownloadInfo downloadInfo) {
        // An empty or null url is rejected before any list or the database is touched.
        if(TextUtils.isEmpty(downloadInfo.getUrl())){
            Logger.log("download url null");
            ToastHelper.showToast("暂无此视频");
            return ;
        }

        //没有任务，就加入任务
        if (!hasTask(downloadInfo.getUrl())) {

            // The row is saved with the state the caller set; the DOWNLOADING or WAIT state below
            // is changed only on the object in memory. A failed save is only printed, and the task
            // is still added.
            try {
                //插入数据库
                db.save(downloadInfo);
            } catch (DbException e) {
                e.printStackTrace();
            }


            //如果当前任务小于允许的最大下载数，就把当前任务执行
            if (mDownloadingTasks.size() < MAX_DOWNLOAD_COUNT) {
                downloadInfo.setState(DownloadInfo.DOWNLOADING);
                mDownloadingTasks.add(downloadInfo);
                Callback.Cancelable cancelable = new XUtilsDLTask(downloadInfo).getDownloadCancelable();
                //在列表中记录开始执行的任务，方便取出来取消
                cancelables.put(downloadInfo.getUrl(), cancelable);
            } else {//如果超出允许的最大下载数，就把任务存入待下载的任务队列
                downloadInfo.setState(DownloadInfo.WAIT);
                mWaitTasks.add(downloadInfo);
            }
            //所有任务存入全部任务的列表，方便查找和展示
            mAllTasks.add(downloadInfo);
        }else{
            Logger.log("任务已存在");
        }
    }

    /**
     * 重新开始一个任务
     */
    public void restartTask(String url) {
        //如果当前任务小于允许的最大下载数，就把当前任务执行
        Iterator<DownloadInfo> iterator = mPausingTasks.iterator();
        // Only a paused task can be restarted; a url not in mPausingTasks leaves everything
        // unchanged. The first match is handled and the loop stops.
        if(mPausingTasks.size() > 0)
        while (iterator.hasNext()) {
            DownloadInfo downloadInfo = iterator.next();
            if (TextUtils.equals(downloadInfo.getUrl(), url)) {
                if (mDownloadingTasks.size() < MAX_DOWNLOAD_COUNT) {
                    downloadInfo.setState(DownloadInfo.DOWNLOADING);
                    Callback.Cancelable cancelable = new XUtilsDLTask(downloadInfo).getDownloadCancelable();
                    cancelables.put(downloadInfo.getUrl(), cancelable);
                    mDownloadingTasks.add(downloadInfo);
                    iterator.remove();
                } else {//如果不能执行就放到等待队列
                    downloadInfo.setState(DownloadInfo.WAIT);
                    // offer appends at the tail, so the task waits behind every task already
                    // queued.
                    mWaitTasks.offer(downloadInfo);
                    iterator.remove();
                }
                break;
            }
        }
    }

    /**
     * 开始一个下载任务
     */
    public void startTask(String url) {
        // The lists are not changed; a request is made for each downloading entry with this url,
        // and its Cancelable replaces any one stored earlier for the url. A url that is not
        // downloading does nothing.
        for (Iterator<DownloadInfo> iterator = mDownloadingTasks.iterator(); iterator.hasNext(); ) {
            DownloadInfo downloadInfo = iterator.next();
            if (TextUtils.equals(downloadInfo.getUrl(), url)) {
                Callback.Cancelable cancelable = new XUtilsDLTask(downloadInfo).getDownloadCancelable();
                cancelables.put(downloadInfo.getUrl(), cancelable);
            }
        }
    }

    /**
     * 暂停一个下载任务
     *
     * @param remove 是否移除当前任务，如果false就是暂停
     */
    public void stopTask(String url, boolean remove) {
        //把当前的任务取出来，移除下载 ，如果是移除任务就不用放到暂停状态中去
        cancelDownloading(url);
        // The request is cancelled before the lists change. The url is looked for among
        // downloading tasks and then in the waiting queue; paused and complete tasks are left as
        // they are.
        Iterator<DownloadInfo> iterator = mDownloadingTasks.iterator();
        while (iterator.hasNext()) {
            DownloadInfo downloadInfo = iterator.next();
            if (TextUtils.equals(downloadInfo.getUrl(), url)) {
                downloadInfo.setState(DownloadInfo.PAUSE);
                //把当前的下载任务从正常下载队列删掉
                iterator.remove();
                //移除的情况下不添加到暂停队列
                if (!remove) {
                    mPausingTasks.add(downloadInfo);
                }

                break;
            }
        }
        Iterator<DownloadInfo> waitIterator = mWaitTasks.iterator();
        while (waitIterator.hasNext()) {
            DownloadInfo downloadInfo = waitIterator.next();
            if (TextUtils.equals(downloadInfo.getUrl(), url)) {
                downloadInfo.setState(DownloadInfo.PAUSE);
                //把当前的下载任务从等待队列删掉
                waitIterator.remove();
                //移除的情况下不添加到暂停队列
                if (!remove) {
                    mPausingTasks.add(downloadInfo);
                }
                break;
            }
        }
        //尝试取出一下等待任务并执行
        nextTask();
    }

    /**
     * 暂停一个下载任务
     */
    public void stopTask(String url) {
        stopTask(url, false);
    }

    /**
     * 暂停所有的任务
     */
    public void stopAllTask() {
        // Every stored request is cancelled and the map emptied, then every downloading and
        // waiting task becomes paused. No waiting task starts afterward, since nextTask is not
        // called.
        for (Iterator<Callback.Cancelable> iterator = cancelables.values().iterator(); iterator.hasNext(); ) {
            iterator.next().cancel();
        }
        cancelables.clear();
        for (Iterator<DownloadInfo> iterator = mDownloadingTasks.iterator(); iterator.hasNext(); ) {
            DownloadInfo downloadInfo = iterator.next();
            downloadInfo.setState(DownloadInfo.PAUSE);
            //把当前的下载任务从正常下载队列删掉
            iterator.remove();
            mPausingTasks.add(downloadInfo);
        }
        mDownloadingTasks.clear();

        for (Iterator<DownloadInfo> iterator = mWaitTasks.iterator(); iterator.hasNext(); ) {
            DownloadInfo downloadInfo = iterator.next();
            downloadInfo.setState(DownloadInfo.PAUSE);
            //把当前的下载任务从等待队列删掉
            iterator.remove();
            mPausingTasks.add(downloadInfo);
        }
        mWaitTasks.clear();

    }

    /***
     * 删除一个任务
     * 1,去掉当前任务。
     * 2,删除下载文件
     */
    public void deleteTask(String url) {
        // With remove set, the task leaves the downloading or waiting collections without entering
        // the paused list; the loops below take it out of the paused, complete and full lists.
        stopTask(url, true);

        for (Iterator<DownloadInfo> iterator = mPausingTasks.iterator(); iterator.hasNext(); ) {
            DownloadInfo downloadInfo = iterator.next();
            if (TextUtils.equals(downloadInfo.getUrl(), url)) {
                downloadInfo.setState(DownloadInfo.PAUSE);
                //把当前的下载任务从暂停队列删掉
                iterator.remove();
                break;
            }
        }

        for (Iterator<DownloadInfo> iterator = mCompleteTasks.iterator(); iterator.hasNext(); ) {
            DownloadInfo downloadInfo = iterator.next();
            if (TextUtils.equals(downloadInfo.getUrl(), url)) {
                downloadInfo.setState(DownloadInfo.PAUSE);
                //把当前的下载任务从完成队列删掉
                iterator.remove();
                break;
            }
        }
        String targetPath = null;
        for (Iterator<DownloadInfo> iterator = mAllTasks.iterator(); iterator.hasNext(); ) {
            DownloadInfo downloadInfo = iterator.next();
            if (TextUtils.equals(downloadInfo.getUrl(), url)) {
                downloadInfo.setState(DownloadInfo.PAUSE);
                targetPath = downloadInfo.getTargetPath();
                //把当前的下载任务从全部任务列表删掉
                iterator.remove();
                break;
            }
        }

        // Both the target file and the same path with ".tmp" appended are deleted; a task without
        // a target path keeps its files. Every database row with this url is removed below.
        if (!TextUtils.isEmpty(targetPath)) {
            new File(targetPath).delete();
            new File(targetPath+".tmp").delete();
        }

        try {
            db.delete(DownloadInfo.class, WhereBuilder.b("url", "=", url));
        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    /**
     * 执行下一个下载任务
     */
    private void executeNextTask() {
        //如果当前正在下载的任务少于允许的最大任务数量，
        // 尝试从等待的任务中取出任务并执行
        if (mDownloadingTasks.size() < MAX_DOWNLOAD_COUNT) {
            if (mWaitTasks.size() > 0) {
                // poll takes the head, so waiting tasks start in first-in order, and at most one
                // starts per call.
                DownloadInfo waitTask = mWaitTasks.poll();
                if (waitTask != null) {
                    waitTask.setState(DownloadInfo.DOWNLOADING);
                    Callback.Cancelable cancelable = new XUtilsDLTask(waitTask).getDownloadCancelable();
                    cancelables.put(waitTask.getUrl(), cancelable);
                    mDownloadingTasks.add(waitTask);
                }
            }
        } else {
            Logger.log("已达到最大下载数量："+mDownloadingTasks.size());
        }
    }

    /**
     * Entries whose state became PAUSE or COMPLETE while still in mDownloadingTasks move to the
     * matching list, then one waiting task starts if a slot is free. For example, with three
     * downloading and two of them now complete, both move to mCompleteTasks but only one waiting
     * task starts.
     */
    public void nextTask() {

        // 从正常下载任务中去掉已经结束的任务，并且移动任务到暂停任务中去
        for (Iterator<DownloadInfo> iterator = mDownloadingTasks.iterator(); iterator.hasNext(); ) {
            DownloadInfo next = iterator.next();
            if (next.getState() == DownloadInfo.PAUSE) {
                mPausingTasks.add(next);
                try {
                    iterator.remove();
                } catch (Exception e) {
                   e.printStackTrace();
                }
            }else if (next.getState() == DownloadInfo.COMPLETE) {
                mCompleteTasks.add(next);
                try {
                    iterator.remove();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        executeNextTask();
    }

    /**
     * Returns the first task in mAllTasks with this url, or null when none has it.
     */
    public DownloadInfo getDownloadByUrl(String url) {
        for (Iterator<DownloadInfo> iterator = mAllTasks.iterator(); iterator.hasNext(); ) {
            DownloadInfo next = iterator.next();
            if (TextUtils.equals(next.getUrl(), url)) {
                return next;
            }
        }
        return null;
    }

    /***
     * 取消该地址正在进行的下载
     */
    public void cancelDownloading(String url) {
        // Only the request is cancelled; the map entry and the task's list and state stay as they
        // are.
        Callback.Cancelable cancelable = cancelables.get(url);
        if (cancelable != null) {
            cancelable.cancel();
        }
    }

    public List<DownloadInfo> getAllTask() {
        // Sorts mAllTasks in place by L_ID and returns the manager's own list, so the caller sees
        // later changes and changes made through it alter the manager.
        Collections.sort(mAllTasks);
        return mAllTasks;
    }

    public List<DownloadInfo> getLoadingTask() {
        // A new list, so callers may change it without touching the manager; complete tasks are
        // left out and the rest are sorted by L_ID.
        List<DownloadInfo> list = Collections.synchronizedList(new ArrayList<>());
        list.addAll(mDownloadingTasks);
        list.addAll(mPausingTasks);
        list.addAll(mWaitTasks);
        Collections.sort(list);
        return list;
    }

    public List<DownloadInfo> getCourseTask(String courseName,String permission) {
        List<DownloadInfo> list = Collections.synchronizedList(new ArrayList<>());
        // courseName and each task's url must not be null; a task is kept when its course name
        // matches and its url contains permission as a substring. The result keeps mAllTasks order
        // and is not sorted.
        for (DownloadInfo downloadInfo : mAllTasks) {
            if(courseName.equals(downloadInfo.getCourseName()) && downloadInfo.getUrl().contains(permission))
            list.add(downloadInfo);
        }
        return list;
    }
    public List<DownloadInfo> getCompleteTasks(String courseName,String permission) {
        List<DownloadInfo> list = Collections.synchronizedList(new ArrayList<>());
        // Same filter as getCourseTask, applied to complete tasks only.
        for (DownloadInfo downloadInfo : mCompleteTasks) {
            if(courseName.equals(downloadInfo.getCourseName()) && downloadInfo.getUrl().contains(permission))
            list.add(downloadInfo);
        }
        return list;
    }
}
