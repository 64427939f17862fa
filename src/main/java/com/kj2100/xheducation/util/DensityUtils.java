/*
 * Converts dp and sp sizes to pixels with the system display metrics, and passes a downloaded
 * package file to the system installer through a FileProvider content URI.
 */
package com.kj2100.xheducation.util;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.util.TypedValue;

import java.io.File;

/**
 * 尺寸换算和安装包安装
 */
public class DensityUtils {

    /**
     * Truncates toward zero, unlike dp2px, which rounds. At density 1.5, 3dp gives 4.5: dp returns
     * 4 and dp2px returns 5.
     */
    public static int dp(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    public static float sp(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, Resources.getSystem().getDisplayMetrics());
    }

    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5F);
    }

    /** 交给系统安装器安装下载好的安装包 */
    public static void installApk(Activity activity, String path) {
        // The authority is the package name plus ".fileprovider", so it must match the provider
        // declared for the app, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(path));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content URI, and NEW_TASK starts the
        // installer in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }
}
