/*
 * Main screen: a ViewPager holds four fragments, and four bottom tab TextViews map to pages 0 to
 * 3. A tap on a tab only sets the pager's current item. The page-change callback then resets all
 * tab backgrounds and highlights the selected one, so the highlight follows both taps and swipes.
 * It also lays the view from KefuFabMenu over the content view. Pressing back twice within two
 * seconds calls exitApp on the application. The activity and its pager are kept in static fields.
 */
package com.kj2100.xheducation.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.kj2100.xheducation.R;
import com.kj2100.xheducation.adapter.MainFragPagerAdapter;
import com.kj2100.xheducation.util.ToastHelper;
import com.kj2100.xheducation.base.BaseAct;
import com.kj2100.xheducation.base.MApplication;
import com.kj2100.xheducation.fragment.CourseListFrag;
import com.kj2100.xheducation.fragment.DownLoadFrag;
import com.kj2100.xheducation.fragment.LearningRecordFrag;
import com.kj2100.xheducation.fragment.MeFrag;
import com.kj2100.xheducation.view.KefuFabMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页
 */

public class MainAct extends BaseAct implements ViewPager.OnPageChangeListener,View.OnClickListener {
    // 底部 Tab 控件
    private TextView courseTab, downloadTab, recordTab, meTab;
    //主页 Fragment
    private List<Fragment> fragments;

    /**
     * Starting at 0 makes the first back press always show the toast, because the current time
     * minus 0 is far above 2000.
     */
    private long lastBackTime = 0;

    /**
     * Static, and assigned in initView, so it refers to the pager of the MainAct that most
     * recently set up its views.
     */
    public static ViewPager pager;

    /**
     * Static, set at the start of initView to the activity that is setting up its views.
     */
    public static MainAct instance;

    @Override
    protected void initView() {
        instance = this;

        courseTab = (TextView) findViewById(R.id.tv_main_course);
        downloadTab = (TextView) findViewById(R.id.tv_main_download);
        recordTab = (TextView) findViewById(R.id.tv_main_record);
        meTab = (TextView) findViewById(R.id.tv_main_me);

        pager = (ViewPager) findViewById(R.id.vp_main);
        // With four pages, a limit of 4 keeps every fragment alive instead of recreating it on
        // swipes.
        pager.setOffscreenPageLimit(4);// 设置 ViewPager 的预加载个数

        // Must run after the pager is found, because it sets the pager's adapter.
        initFragments();

        courseTab.setOnClickListener(this);
        downloadTab.setOnClickListener(this);
        recordTab.setOnClickListener(this);
        meTab.setOnClickListener(this);
        pager.addOnPageChangeListener(this);

        FrameLayout frameLayout = (FrameLayout) findViewById(android.R.id.content);
        KefuFabMenu menu = new KefuFabMenu(this);
        // Added to android.R.id.content, so the menu is drawn on top of the activity's own layout.
        frameLayout.addView(menu.createView(), menu.createLayoutParams(60));
    }

    @Override
    protected void initData() {
        // The pager starts on page 0 and no page change has happened yet, so the course tab is
        // highlighted here by hand.
        courseTab.setBackgroundResource(R.color.bg_main_btn);
    }

    private void initFragments() {

        fragments = new ArrayList<>();

        CourseListFrag courseFrag = new CourseListFrag();
        DownLoadFrag downloadFrag = new DownLoadFrag();
        LearningRecordFrag recordFrag = new LearningRecordFrag();
        MeFrag meFrag = new MeFrag();

        // The order of these adds sets the page indices 0 to 3 that onClick and onPageSelected
        // rely on.
        fragments.add(courseFrag);
        fragments.add(downloadFrag);
        fragments.add(recordFrag);
        fragments.add(meFrag);

        //添加适配器
        FragmentManager manager =  getSupportFragmentManager(); // 注意是 getSupportFragmentManager
        MainFragPagerAdapter adapter = new MainFragPagerAdapter(manager, fragments);
        pager.setAdapter(adapter);

    }

    /**
     * 重置底部 Tab 颜色
     */
    private void resetTabColors() {
        // Every tab goes back to green. The caller then marks only the selected tab with
        // bg_main_btn.
        courseTab.setBackgroundResource(R.color.green);
        downloadTab.setBackgroundResource(R.color.green);
        recordTab.setBackgroundResource(R.color.green);
        meTab.setBackgroundResource(R.color.green);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_main_course: // 我的课程
                // No color is changed here; the recolor happens in onPageSelected when the page
                // actually changes.
                pager.setCurrentItem(0);
                break;

            case R.id.tv_main_download: // 离线下载
                pager.setCurrentItem(1);
                break;

            case R.id.tv_main_record: // 学习记录
                pager.setCurrentItem(2);
                break;

            case R.id.tv_main_me: // 个人中心
                pager.setCurrentItem(3);
                break;

            default:
                break;

        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) { // 页面被选中
        switch (position) {
            case 0: // 我的课程
                resetTabColors();
                courseTab.setBackgroundResource(R.color.bg_main_btn);
                break;

            case 1: // 离线下载
                resetTabColors();
                downloadTab.setBackgroundResource(R.color.bg_main_btn);
                break;

            case 2: // 学习记录
                resetTabColors();
                recordTab.setBackgroundResource(R.color.bg_main_btn);
                break;

            case 3: // 个人中心
                resetTabColors();
                meTab.setBackgroundResource(R.color.bg_main_btn);
                break;

            default:
                break;
        }
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // 两秒内连续按返回键退出程序
            long currentTime = System.currentTimeMillis();
            // Example: presses at 10000 ms and 11500 ms differ by 1500, so the app exits. Presses
            // at 10000 and 12500 differ by 2500, so the toast shows again and the timer restarts.
            if ((currentTime - lastBackTime) >= 2000) {
                ToastHelper.showToastInContext(MainAct.this,"再按一次退出程序");
                lastBackTime = currentTime;
            } else {
                ((MApplication)getApplicationContext()).exitApp();
            }

            // Back returns false after its handling. Every other key returns true without calling
            // super.
            return false;
        }

        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

}
