/*
 * Formats byte counts, picks an app files directory that prefers external storage, and strips file
 * extensions. The directory lookup falls back from external to internal storage and then to a
 * hard-coded path.
 */
package com.kj2100.xheducation.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 文件操作工具类
 */
public class FileUtils {

    /**
     * 返回文件大小字符串
     */
    public static String formatSize(long size) {
        String sizeDesc;
        // The pattern "#.00" prints no leading zero. So 0 gives ".00B" and 512 bytes give
        // "512.00B".
        DecimalFormat dcf = new DecimalFormat("#.00");
        if (size < 1024) {
            sizeDesc = dcf.format((double) size) + "B";
        } else if (size < 1024 * 1024) {
            // For example, 1536 becomes 1536/1024 = 1.5, printed as "1.50KB".
            sizeDesc = dcf.format((double) size / 1024) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            sizeDesc = dcf.format((double) size / (1024 * 1024)) + "MB";
        } else {
            // Sizes of 1024³ bytes or more use the "G" suffix. Negative sizes take the first
            // branch.
            sizeDesc = dcf.format((double) size / (1024 * 1024 * 1024)) + "G";
        }

        return sizeDesc;
    }

    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    public static File getFileDir(Context context, String type) {
        return getFileDirPreferExternal(context, true, type);
    }

    public static File getFileDirPreferExternal(Context context,
                                                boolean preferExternal, String type) {
        // External storage is used only when requested and mounted. getExternalFilesDir may still
        // return null, which triggers the next fallback.
        File appDir = (!preferExternal || !isExternalStorageMounted() ? null
                : context.getExternalFilesDir(type));
        if (appDir == null)
            appDir = context.getFilesDir();
        if (appDir == null) {
            // This is the last resort when both system lookups return null.
            String appDirPath = "/data/data/" + context.getPackageName()
                    + "/files/";
            appDir = new File(appDirPath);
        }
        if (!appDir.exists()) {
            // mkdir creates only the last path segment and its result is ignored, so the returned
            // File may still not exist.
            appDir.mkdir();
        }
        return appDir;
    }

    /**
     * 去掉扩展名的文件名
     */
    public static String getFileBaseName(String fileName) {
        // Only the last dot counts: "a.tar.gz" gives "a.tar". A name with no dot comes back
        // unchanged, and ".rc" gives "".
        int dot = fileName.lastIndexOf('.');
        return dot < 0 ? fileName : fileName.substring(0, dot);
    }
}
