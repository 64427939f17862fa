/*
 * Base class for the app's activities. onCreate registers the activity with MApplication, then
 * runs the steps in a fixed order: initWindow, content layout, toolbar setup, initView,
 * handleIntent, initData. onDestroy unregisters it. Subclasses override only the hooks they need.
 * The toolbar helpers do nothing on layouts without R.id.toolbar.
 */
package com.kj2100.xheducation.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.kj2100.xheducation.R;

/**
 * 所有界面的基类: 注册到MApplication, 设置布局和标题栏, 依次调用 initWindow, initView,
 * handleIntent, initData.
 */
public abstract class BaseAct extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MApplication.getInstance().addActivity(this);
        // Window features must be requested before setContentView, which is why initWindow runs
        // first.
        initWindow();
        setContentView(getLayoutId());
        // Runs before initView, so a subclass that calls setTitleText in initView replaces the
        // activity label set here.
        initTitleBar(getTitle(), true);
        initView();
        // handleIntent runs after initView so the views exist, and before initData so data loading
        // can use the intent extras.
        handleIntent(getIntent());
        initData();
    }

    @Override
    protected void onDestroy() {
        MApplication.getInstance().removeActivity(this);
        super.onDestroy();
    }

    /** 布局ID */
    protected abstract int getLayoutId();

    protected void initWindow() {
    }

    protected void initView() {
    }

    protected void handleIntent(Intent intent) {
    }

    protected void initData() {
    }

    /** 权限申请结果返回后调用 */
    public void onRequestPermission() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Called after every permission result, whatever the request code or grant results.
        onRequestPermission();
    }

    protected void initTitleBar() {
        initTitleBar(getTitle(), true);
    }

    protected void initTitleBar(CharSequence title) {
        initTitleBar(title, true);
    }

    /**
     * 布局中有标题栏时设置为ActionBar
     *
     * @param showBack 是否显示返回按钮
     */
    protected void initTitleBar(CharSequence title, boolean showBack) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar == null) {
            return;
        }
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The built-in title is hidden, and the text goes into the R.id.toolbar_title view
            // instead.
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(showBack);
        }
        setTitleText(title);
    }

    protected void setTitleText(CharSequence title) {
        TextView titleView = findViewById(R.id.toolbar_title);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar back arrow finishes the activity rather than navigating up to a parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
