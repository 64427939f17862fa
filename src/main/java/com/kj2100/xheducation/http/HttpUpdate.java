/*
 * Checks the server for a newer app version and, if there is one, shows an UpdateDialog offering
 * to download and install it. getUpdate posts the current version and a hashed key; a Code of "0"
 * builds the dialog, whose positive button runs checkNet_update. checkNet_update asks for
 * confirmation on mobile data and then calls appUpdate. appUpdate downloads the APK, writes status
 * text into the same dialog, and opens the installer only when hasSameSignature accepts the file.
 * The later steps read the context and dialog from static fields set by the most recent check.
 */
package com.kj2100.xheducation.http;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.kj2100.xheducation.interf.UpdateInterface;
import com.kj2100.xheducation.utils.AppInfo;
import com.kj2100.xheducation.utils.MD5Utils;
import com.kj2100.xheducation.utils.NetUtils;
import com.kj2100.xheducation.utils.SDCardUtils;
import com.kj2100.xheducation.utils.SystemInfo;
import com.kj2100.xheducation.view.UpdateDialog;

import java.io.File;
import java.util.Arrays;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class HttpUpdate {

    /**
     * Replaced on every getUpdate call and read later by the download, installer and signature
     * steps.
     */
    private static Context mContext;
    /**
     * The check dialog; appUpdate writes its status messages here, and it is only reachable after
     * this dialog has been built.
     */
    private static UpdateDialog.Builder builder;

    public static void getUpdate(Context context) {
        getUpdate(context, 0, null);
    }

    public static void getUpdate(Context context, UpdateInterface updateInterface) {
        getUpdate(context, 0, updateInterface);
    }

    public static void getUpdate(Context context, int updateType) {
        getUpdate(context, updateType, null);
    }


    /**
     * pass() is called when no dialog appears: no network, a request error, or a non-zero Code
     * with updateType other than 1. With updateType 1, a non-zero Code shows a toast instead and
     * skips pass. Once the dialog is shown, pass runs only from its negative button.
     */
    public static void getUpdate(final Context context, final int updateType, final UpdateInterface updateInterface) {
        mContext = context;
        if (NetUtils.CheckNetwork(context)) {
            RequestParams params = new RequestParams("http://api.edu-portal.example/CheckUser.asmx/IsUpdateVersionAndroid");
            params.addParameter("UpdateVersion", AppInfo.getVersion());
            params.addParameter("Key", MD5Utils.encode("API_KEY_PLACEHOLDER"));
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    // Assumes a JSON object with Code and, for Code "0", a Data array whose first
                    // element holds MandatoryUpdate and updateContent; other shapes throw here.
                    JsonObject jsonResult = new JsonParser().parse(result).getAsJsonObject();
                    if (TextUtils.equals(jsonResult.get("Code").getAsString(), "0")) {
                        JsonObject data = jsonResult.get("Data").getAsJsonArray().get(0).getAsJsonObject();
                        //0 不强制更新   1 强制更新
                        String MandatoryUpdate = data.get("MandatoryUpdate").getAsString();
                        String updateContent = data.get("updateContent").getAsString();

                        // Kept in the static field so the download callbacks update this same
                        // dialog's message.
                        builder = new UpdateDialog.Builder(mContext);
                        builder.setMessage(updateContent);
                        builder.setPositiveButton("升级", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                checkNet_update();
                            }
                        });
                        // Only non-mandatory updates get a dismiss button; a mandatory update
                        // offers the upgrade button alone.
                        if (TextUtils.equals(MandatoryUpdate, "0")) {
                            builder.setNegativeButton("暂不升级", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (updateInterface != null) {
                                        updateInterface.pass();
                                    }
                                }
                            });
                        }
                        builder.create().show();
                    } else {
                        if (updateType == 1) {
                            SystemInfo.toast("已是最新版本");
                        } else {
                            if (updateInterface != null) {
                                updateInterface.pass();
                            }
                        }
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    Log.i("fy", "onError:" + ex.toString());
                    if (updateInterface != null) {
                        updateInterface.pass();
                    }
                }

                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        } else {
            if (updateInterface != null) {
                updateInterface.pass();
            }
        }
    }

    private static void appUpdate() {
        // The APK is saved under a fixed file name in the app's Download directory.
        final String fileName = SDCardUtils.getFileDirectory(mContext, "Download").getAbsolutePath() + File.separator + "新华继教.apk";
        Log.i("fy", "appUpdate: " + fileName);
        RequestParams requestParams = new RequestParams("http://www.edu-portal.example/app/update.apk");
        requestParams.setSaveFilePath(fileName);
        x.http().get(requestParams, new Callback.ProgressCallback<File>() {
            @Override
            public void onSuccess(File result) {
                builder.updateMessage("下载完成");
                File appFile = new File(fileName);
                // Before launching the installer, the file must exist and match the installed
                // app's package name and signatures; a mismatching file is deleted.
                if (!appFile.exists()) {
                    builder.updateMessage("下载失败");
                } else if (!hasSameSignature(fileName)) {
                    appFile.delete();
                    builder.updateMessage("下载失败");
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(new File(fileName)),
                            "application/vnd.android.package-archive");
                    mContext.startActivity(intent);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                builder.updateMessage("下载失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onWaiting() {
                builder.updateMessage("准备下载...");
            }

            @Override
            public void onStarted() {
                builder.updateMessage("开始下载...");
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // Multiplying before dividing, in long arithmetic, keeps whole percents: 3,500,000
                // of 7,000,000 bytes gives 350,000,000 / 7,000,000 = 50.
                int progress = (int) ((current * 100) / total);
                builder.updateMessage("正在下载..." + progress + "%");
            }
        });
    }

    /**
     * Returns true only when the archive parses, has this app's package name, carries at least one
     * signature, and its signature array equals the installed one element by element. Every other
     * case returns false, including the installed package not being found.
     */
    private static boolean hasSameSignature(String apkPath) {
        PackageManager pm = mContext.getPackageManager();
        String packageName = mContext.getPackageName();
        PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
        if (archiveInfo == null || !TextUtils.equals(packageName, archiveInfo.packageName)
                || archiveInfo.signatures == null || archiveInfo.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo installedInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            return installedInfo.signatures != null
                    && Arrays.equals(installedInfo.signatures, archiveInfo.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static void checkNet_update() {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = mConnectivityManager.getActiveNetworkInfo();
        // With no active or available network nothing happens. Mobile data asks for confirmation
        // first; any other connection type starts the download at once.
        if (netInfo != null && netInfo.isAvailable()) {
            if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                // This local builder shadows the static one, so this confirmation dialog gets no
                // download messages; appUpdate keeps writing to the original check dialog.
                final UpdateDialog.Builder builder = new UpdateDialog.Builder(mContext);
                builder.setTitle("提示");
                builder.setMessage("当前是移动网络，建议连接到wifi升级，土豪随意");
                builder.setPositiveButton("继续升级", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        appUpdate();
                        builder.cancel();
                    }
                });
                builder.setNegativeButton("取消升级", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.create().show();
            } else {
                appUpdate();
            }
        }
    }
}
