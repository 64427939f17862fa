/*
 * Splash screen: it first starts the update check and only continues when the checker calls back.
 * The callback shows the version and, after 1.5 seconds, chooses the next screen. The first launch
 * of a new version records that version and opens the guide. Otherwise the user goes to StartAct
 * if the saved user name, password or year number is empty, and to MainAct if not. Each route
 * finishes the splash.
 */
package com.kj2100.xheducation.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.TextView;

import com.kj2100.xheducation.R;
import com.kj2100.xheducation.util.AppVersion;
import com.kj2100.xheducation.util.UserPrefs;
import com.kj2100.xheducation.base.BaseAct;
import com.kj2100.xheducation.bean.UserShareBean;
import com.kj2100.xheducation.http.UpdateChecker;

/**
 * 启动页
 */

public class LogoAct extends BaseAct {

    private TextView versionText;

    private UserShareBean userShare;

    @Override
    protected void initView() {
        versionText = (TextView) findViewById(R.id.tv_version_activity_logo);
    }

    @Override
    protected void initData() {
        // Both this method and onRequestPermission start the same check with the same
        // continuation.
        UpdateChecker.checkUpdate(this, () -> showVersionAndDelay());
    }

    @Override
    public void onRequestPermission() {
        UpdateChecker.checkUpdate(this, () -> showVersionAndDelay());
    }

    private void showVersionAndDelay() {
        // The fixed "_45" text is appended to the version name as shown.
        versionText.setText(AppVersion.getVersionName() + "_45");
        // A Handler built with no arguments posts to the current thread's looper, so
        // checkLoginState runs on it 1500 ms later.
        new Handler().postDelayed(() -> checkLoginState(), 1500);
    }

    private void checkLoginState() {
        //判断是否是当前版本第一次使用
        if (UserPrefs.getCurrentVersion().equals(AppVersion.getVersionName())) {
            //判断是否需要登录
            userShare = UserPrefs.getUserInfo();
            // Any one of the three values being empty is enough to send the user to StartAct.
            boolean needLogin = TextUtils.isEmpty(userShare.getUserName()) || TextUtils.isEmpty(userShare.getPassWord()) || TextUtils.isEmpty(UserPrefs.getYearNum());
            if (needLogin) gotoStart();
            else gotoMain();
        } else {
            // The version is saved before the guide opens, so the next launch of this version
            // skips the guide and goes through the login check.
            UserPrefs.saveCurrentVersion(AppVersion.getVersionName());
            gotoGuide();
        }
    }

    private void gotoGuide() {
        Intent intent = new Intent(this, GuideAct.class);
        startActivity(intent);
        finish();
    }

    private void gotoMain() {
        Intent intent = new Intent(this, MainAct.class);
        startActivity(intent);
        finish();
    }

    private void gotoStart() {
        Intent intent = new Intent(this, StartAct.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_logo;
    }

}
