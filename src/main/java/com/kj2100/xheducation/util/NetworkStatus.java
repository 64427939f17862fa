/*
 * Reports whether the active network is available for the given Context. It returns false when the
 * connectivity service or the active network is null.
 */
package com.kj2100.xheducation.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * @description: 网络状态工具类
 */

public class NetworkStatus {

    /**
     * 是否有网络
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null ? info.isAvailable() : false;
    }
}
