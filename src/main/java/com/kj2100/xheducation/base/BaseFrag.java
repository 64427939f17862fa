/*
 * Provides an abstract support-library fragment that inflates its layout once and then hands setup
 * to subclasses in a fixed order. It also offers helpers for checking and requesting runtime
 * permissions. onCreateView caches the inflated root, so initViews, initData and initListeners run
 * only on the first inflation, and later calls reuse the same view. Permission results arrive in
 * onRequestPermissionsResult, which maps request codes 1, 2 and 3 to overridable no-op hooks when
 * every requested permission was granted.
 */
package com.kj2100.xheducation.base;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Objects;

public abstract class BaseFrag extends Fragment {
    /**
     * Set in onCreate from getActivity(), so it is null before onCreate runs.
     */
    protected Context activity;
    private View rootView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 将每次实例化的 View 保存到 rootView 中
        if (rootView != null) {
            // Returning the cached view skips the three init hooks, so state set up on the first
            // inflation is kept when the fragment's view is requested again.
            return rootView;
        }
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(getLayoutId(), container, false);
        // Views are bound before initData and initListeners so both can use them.
        initViews(rootView);
        initData();
        initListeners();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    /** 布局ID */
    protected abstract int getLayoutId();

    /** 控件初始化 */
    protected abstract void initViews(View view);

    /** 主要是对数据的初始化 */
    protected abstract void initData();

    /** 监听器 */
    protected abstract void initListeners();


    /**
     * 判断是否已经获取到权限
     *
     * @param permissions 判断的权限集合，可以是一个或多个
     * @return true if has, false otherwise.
     */
    public boolean hasPermissions(String... permissions) {
        // Stops at the first permission not granted; with no arguments the loop never runs and the
        // result is true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(Objects.requireNonNull(getActivity()), permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 判断在Android 6.0 以上请求权限
     *
     * @param requestCode  请求码
     * @param permissions 请求的权限集合
     */
    public void requestPermissionsSafely(int requestCode, String... permissions) {
        // Below Android 6.0 (API 23) nothing is requested, so no result callback follows and the
        // granted hooks are not called.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(permissions, requestCode);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A request counts as granted only when every permission in it was granted.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        // An empty result array leaves granted false; for example, request code 2 with every
        // result granted calls onPermissionGranted2.
        if (granted) {
            switch (requestCode) {
                // Request codes other than 1, 2 and 3 are ignored.
                case 1:  //权限请求通过后执行对应的操作
                    onPermissionGranted1();
                    break;
                case 2:
                    onPermissionGranted2();
                    break;
                case 3:
                    onPermissionGranted3();
                default:
                    break;
            }
        }
    }

    /**
     * Default no-op; subclasses override it to act once request code 1 is granted.
     */
    public void onPermissionGranted1() {
    }

    public void onPermissionGranted2() {
    }

    public void onPermissionGranted3() {

    }



}
