/*
 * Checks connectivity, and Wi-Fi in particular, using the application context from MApplication,
 * so callers need no Context. Both methods read the active network once per call.
 */
package com.kj2100.xheducation.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.kj2100.xheducation.base.MApplication;

/**
 * @Description: 网络状态工具类
 */

public class NetworkUtils {

    /**
     * 是否有网络
     */
    public static boolean isNetworkConnected() {
        Context context = MApplication.getInstance();
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        // All three conditions must hold. A network that is available but not yet connected counts
        // as offline.
        if (info != null && info.isAvailable() && info.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * 是否是Wifi状态
     */
    public static boolean isWifiConnected() {
        Context context = MApplication.getInstance();
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        if (info == null) {
            return false;
        }
        // Besides being available and connected, the active network must be of TYPE_WIFI. An
        // active mobile network returns false even if Wi-Fi is also on.
        if (info.isAvailable() && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    }

}
