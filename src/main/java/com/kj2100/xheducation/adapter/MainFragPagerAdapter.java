/*
 * Supplies a fixed list of fragments to a ViewPager by position.
 */
package com.kj2100.xheducation.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 主页 ViewPager 的 Fragment 适配器
 */
public class MainFragPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    public MainFragPagerAdapter(FragmentManager manager, List<Fragment> fragments) {
        super(manager);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when its FragmentManager holds no fragment for the
        // position yet. Later visits reuse the stored fragment.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
