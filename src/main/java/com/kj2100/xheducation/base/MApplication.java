/*
 * Holds process-wide state for the app: a static reference to the running Application, a lazily
 * opened xUtils database, a list of open activities and a network-change receiver. onCreate
 * initializes xUtils and the analytics SDK. Depending on UserPrefs.isAlert(), it then either
 * registers the network receiver or uploads stored lesson results, and finally restarts downloads
 * that were in the downloading state. Activities add and remove themselves through addActivity and
 * removeActivity so exitApp can finish them all before ending the process.
 */
package com.kj2100.xheducation.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.kj2100.xheducation.bean.LessionResultsEntity;
import com.kj2100.xheducation.dm.DLManager;
import com.kj2100.xheducation.dm.DownloadInfo;
import com.kj2100.xheducation.http.LearningRecordUploader;
import com.kj2100.xheducation.receiver.NETChangeReceiver;
import com.kj2100.xheducation.util.UserPrefs;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.x;

public class MApplication extends Application {

    /**
     * Assigned in onCreate, so code running after that gets the real Application from getInstance.
     */
    private static MApplication instance;
    private static DbManager dbManager;
    /**
     * Created in onCreate, so addActivity and removeActivity must not be called before it.
     */
    private static List<Activity> activityStack;    // 关闭程序的列表指定
    private NETChangeReceiver netChangeReceiver;  // 监听网络状态的接受器
    private Map<String, Callback.Cancelable> downloadCancelables = null;

    public static MApplication getInstance() {
        if (instance == null) {
            instance = new MApplication();
        }
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so anything called below that uses getInstance receives this object.
        instance = this;
        x.Ext.init(this);// 初始化xUtils
        x.Ext.setDebug(true); // 是否输出debug日志
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null);
        activityStack = new LinkedList<>();
        registerNetReceiver();
        // When the preference is set, registerNetReceiver above has registered the receiver
        // instead and no upload happens here.
        if (!UserPrefs.isAlert()) {
            uploadLessonResults();  // 及时上传课时结果
        }

        // 恢复正在下载的任务
        resumeDownloadTasks();
    }

    /**
     * 初始化下载任务
     */
    private void resumeDownloadTasks() {
        // Only tasks in DOWNLOADING state are restarted; other loading tasks stay as stored.
        for (DownloadInfo downLoadInfo : DLManager.getInstance().getLoadingTask()) {
            if (downLoadInfo.getState() == DownloadInfo.DOWNLOADING) {
                DLManager.getInstance().startTask(downLoadInfo.getUrl());
            }
        }
    }

    // 注册广播
    public void registerNetReceiver() {
        // The null check keeps the receiver from being registered twice; nothing is registered
        // while UserPrefs.isAlert() is false.
        if (netChangeReceiver == null && UserPrefs.isAlert()) {
            netChangeReceiver = new NETChangeReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            // 注册广播接收器，监听网络状态变化的系统广播
            registerReceiver(netChangeReceiver, filter);
        }
    }

    // 取消广播
    public void unregisterNetReceiver() {
        if (netChangeReceiver != null) {
            unregisterReceiver(netChangeReceiver);
            // Cleared so a later registerNetReceiver call can register a fresh receiver.
            netChangeReceiver = null;
        }
    }


    // 添加Activity到容器中
    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    // 遍历所有Activity并finish
    public void exitApp() {
        // 取消网络监听
        unregisterNetReceiver();
        for (Activity activity : activityStack) {
            activity.finish();
        }
        // After the activities are finished, background processes of this package are killed and
        // the VM exits, so nothing after the exitApp call runs.
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        am.killBackgroundProcesses(getPackageName());
        System.exit(0);
    }

    // 删除Activity到容器中
    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }


    /**
     * Opens download.db at schema version 5 on first call and caches it. If opening throws
     * DbException, the error is printed and null is returned, and the next call tries again.
     */
    public static DbManager getDbManager() {
        if (dbManager == null) {
            try {
                // Write-ahead logging is enabled from the open listener whenever xUtils opens this
                // database.
                dbManager = x.getDb(new DbManager.DaoConfig().setDbName("download.db").setDbVersion(5)
                        .setDbOpenListener(dbManager -> {
                            // 开启wal
                            enableWriteAheadLogging(dbManager);
                        }));
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        return dbManager;
    }

    private static void enableWriteAheadLogging(DbManager dbManager) {
        dbManager.getDatabase().enableWriteAheadLogging();
    }


    /**
     * Reads every stored lesson result and passes the list to the uploader only when it is
     * non-empty; database errors are printed and swallowed.
     */
    public static void uploadLessonResults() {
        DbManager dbManager = getDbManager();
        try {
            List<LessionResultsEntity> results = dbManager.selector(LessionResultsEntity.class).findAll();
            if (results != null && results.size() > 0) {
                // 上传数据
                LearningRecordUploader.uploadAll(results);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

}
