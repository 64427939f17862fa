/*
 * Shows the guide screen and moves on when the enter button is tapped or 3 seconds after initData,
 * whichever comes first. It opens StartAct or MainAct depending on the saved login data, then
 * finishes.
 */
package com.kj2100.xheducation.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.kj2100.xheducation.R;
import com.kj2100.xheducation.base.BaseAct;
import com.kj2100.xheducation.bean.UserShareBean;
import com.kj2100.xheducation.util.UserPrefs;

/**
 * 引导页: 当前版本第一次使用时显示, 点击按钮或3秒后进入应用, 与启动页相同:
 * 没有保存的用户时进入开始页, 否则进入主页
 */
public class GuideAct extends BaseAct {

    /**
     * Bound to the thread that creates the activity, which is the main thread, and holds the
     * delayed enter call.
     */
    private final Handler handler = new Handler();

    @Override
    protected void initView() {
        findViewById(R.id.btn_guide_enter).setOnClickListener(v -> enter());
    }

    @Override
    protected void initData() {
        handler.postDelayed(() -> enter(), 3000);
    }

    private void enter() {
        // Clearing pending messages first stops the timed call from opening a second screen after
        // a tap.
        handler.removeCallbacksAndMessages(null);
        UserShareBean userShare = UserPrefs.getUserInfo();
        // A null or empty user name, password or year means login is needed; only when all three
        // are set does MainAct open.
        boolean needLogin = TextUtils.isEmpty(userShare.getUserName()) || TextUtils.isEmpty(userShare.getPassWord()) || TextUtils.isEmpty(UserPrefs.getYearNum());
        startActivity(new Intent(this, needLogin ? StartAct.class : MainAct.class));
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guide;
    }
}
