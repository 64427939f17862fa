/*
 * Finds the app's files directory, preferring external storage when it is mounted and
 * write-permitted. It also builds paths to cached .mp3 and .mp4 files under that directory. The
 * lookups return a path only when the file already exists.
 */
package com.kj2100.xheducation.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;

public class StorageUtils {

    public static File getStorageDir(Context context, String type) {
        return getStorageDir(context, true, type);
    }

    /**
     * @param preferExternal 先加载外部存储
     */
    public static File getStorageDir(Context context, final boolean preferExternal, String type) {
        String externalStorageState;
        try {
            externalStorageState = Environment.getExternalStorageState();
        } catch (NullPointerException e) {
            externalStorageState = "";
        } catch (IncompatibleClassChangeError e) {
            externalStorageState = "";
        }
        File appCacheDir = null;
        // External storage is used only if all three checks pass. Even then, getExternalFilesDir
        // can return null.
        if (preferExternal && Environment.MEDIA_MOUNTED.equals(externalStorageState) &&
                isWritePermitted(context)) {
            appCacheDir = context.getExternalFilesDir(type);
        }
        if (appCacheDir == null) {
            // The internal files directory ignores type, so in this case the music and video paths
            // sit directly under it.
            appCacheDir = context.getFilesDir();
        }
        if (appCacheDir == null) {
            String cacheDirPath = "/data/data/" + context.getPackageName() + "/files/";
            Logger.log("Can't define system cache directory! " + cacheDirPath + " will be used.");
            appCacheDir = new File(cacheDirPath);
        }
        if (!appCacheDir.exists()) {
            // mkdir creates only the final segment and its result is ignored.
            appCacheDir.mkdir();
        }
        return appCacheDir;
    }

    private static boolean isWritePermitted(Context context) {
        // checkCallingOrSelfPermission also accepts a permission held by the calling process in an
        // IPC call.
        return context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static String getMusicFilePath(Context context, String subject, String fileid) {
        //subject_id文件夹和fileid为名字
        String getmp3path = getStorageDir(context, Environment.DIRECTORY_MUSIC).getAbsolutePath()
                + File.separator + subject + File.separator + fileid + ".mp3";
        File filecheck = new File(getmp3path);
        //判断mp3是否存在于本地中
        if (filecheck.exists() && filecheck.isFile()) {
            return getmp3path;
        } else {
            return null;
        }
    }


    public static String getVideoFilePath(Context context, String subject, String fileid) {

        // This mirrors the music lookup with the movies type and an .mp4 extension.
        String getmp4path = getStorageDir(context, Environment.DIRECTORY_MOVIES).getAbsolutePath()
                + File.separator + subject + File.separator + fileid + ".mp4";

        File filecheck = new File(getmp4path);
        if (filecheck.exists() && filecheck.isFile()) {
            return getmp4path;
        } else {
            return null;
        }
    }


}
