/*
 * Asks the server whether a newer version exists, then shows the upgrade dialog or lets the caller
 * continue. The listener from the latest call is kept in a static field, and every response
 * handler reads it, so the callback that runs belongs to the most recent checkUpdate. No network,
 * a failed request and a server error code all continue through the listener. A null listener
 * marks a manual check, which shows a toast when the server returns an error code.
 */
package com.kj2100.xheducation.http;

import com.kj2100.xheducation.base.BaseAct;
import com.kj2100.xheducation.bean.UpdateBean;
import com.kj2100.xheducation.dialog.UpdateDialogFragment;
import com.kj2100.xheducation.http.callback.ApiCallback;
import com.kj2100.xheducation.interf.UpdateInterface;
import com.kj2100.xheducation.util.AppVersion;
import com.kj2100.xheducation.util.Md5Util;
import com.kj2100.xheducation.util.NetworkUtils;
import com.kj2100.xheducation.util.ToastHelper;

import java.util.List;

/**
 * 检查新版本: 有新版本时显示升级对话框; 没有新版本, 没有网络或请求失败时继续 (listener.pass()),
 * 手动检查 (没有listener) 时提示已是最新版本
 */
public class UpdateChecker {

    /**
     * Overwritten by every checkUpdate call, and set to null for manual checks.
     */
    private static UpdateInterface listener;

    /**
     * Gives other code the listener from the latest check, or null after a manual one.
     */
    public static UpdateInterface getListener() {
        return listener;
    }

    public static void checkUpdate(BaseAct activity) {
        checkUpdate(activity, null);
    }

    public static void checkUpdate(final BaseAct activity, UpdateInterface updateInterface) {
        listener = updateInterface;
        // With no connection the check ends at once, without sending a request.
        if (!NetworkUtils.isNetworkConnected()) {
            pass();
            return;
        }
        // Sends the running version name and an MD5 hex key, and the server's reply decides
        // whether an update exists.
        ApiService.INSTANCE.checkUpdate(AppVersion.getVersionName(), Md5Util.md5Hex("API_KEY_PLACEHOLDER"))
                .enqueue(new ApiCallback<List<UpdateBean>>() {
                    @Override
                    public void onSuccess(List<UpdateBean> updates) {
                        // Only the first entry returned is shown.
                        UpdateDialogFragment.newInstance(updates.get(0))
                                .show(activity.getSupportFragmentManager(), "UpdateDialogFragment");
                    }

                    @Override
                    public void onError(String code, String msg) {
                        // A non-zero server code is taken here to mean there is no newer version.
                        if (listener == null) {
                            ToastHelper.showToast("已是最新版本");
                        } else {
                            listener.pass();
                        }
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        // Network failures and empty replies continue silently, and overriding
                        // this also suppresses ApiCallback's toast.
                        pass();
                    }
                });
    }

    private static void pass() {
        if (listener != null) {
            listener.pass();
        }
    }
}
