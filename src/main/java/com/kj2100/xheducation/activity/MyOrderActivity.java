/*
 * Order screen: it links a TabLayout to a ViewPager whose pages come from OrderPageAdapter. It
 * clears the translucent status bar flag for this window and draws vertical dividers between the
 * tabs.
 */
package com.kj2100.xheducation.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.kj2100.xheducation.R;
import com.kj2100.xheducation.adapter.OrderPageAdapter;
import com.kj2100.xheducation.base.BaseAct;
import com.kj2100.xheducation.util.DensityUtils;

/**
 * 我的订单：页面实现
 */

public class MyOrderActivity extends BaseAct {

    private TabLayout tabLayout;
    private ViewPager orderPager;


    @Override
    protected void initWindow() {
        // Overrides the window setup so the status bar is not translucent on this screen.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    @Override
    protected void initView() {
        setTitleText(getTitle());

        tabLayout = (TabLayout) findViewById(R.id.tl_my_order);

        orderPager = (ViewPager) findViewById(R.id.vp_my_order);
    }

    @Override
    protected void initData() {
        // The adapter is set before setupWithViewPager, so the tabs are built from its pages.
        orderPager.setAdapter(new OrderPageAdapter(getSupportFragmentManager()));


        //将TabLayout和ViewPager关联起来
        tabLayout.setupWithViewPager(orderPager);

        //获取 tab 的 linearLayout 配置分割线
        LinearLayout tabStrip = (LinearLayout) tabLayout.getChildAt(0);
        // The strip comes from getChildAt(0) and is cast to LinearLayout, so this relies on the
        // tab strip being TabLayout's first child.
        tabStrip.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        tabStrip.setDividerDrawable(ContextCompat.getDrawable(this, R.drawable.layout_divider_vertical));
        // 10 dp is converted to pixels for the space at the divider ends.
        tabStrip.setDividerPadding(DensityUtils.dp2px(10));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_order;
    }

}
