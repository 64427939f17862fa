/*
 * Broadcast receiver that asks MApplication to upload locally stored lesson results whenever a
 * broadcast arrives while a network is available.
 */
package com.kj2100.xheducation.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.kj2100.xheducation.base.MApplication;
import com.kj2100.xheducation.util.NetworkStatus;

/**
 * 网络状态变化监听: 联网后上传本地保存的课时结果
 */
public class NETChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts that arrive while no network is available are ignored.
        if (NetworkStatus.isNetworkAvailable(context)) {
            MApplication.uploadLessonResults();
        }
    }
}
