/*
 * Supplies the two order pages, waiting for payment and completed, with tab titles matched by
 * index.
 */
package com.kj2100.xheducation.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.kj2100.xheducation.fragment.CompleteOrderFragment;
import com.kj2100.xheducation.fragment.WaitPayOrderFragment;

public class OrderPageAdapter extends FragmentPagerAdapter {

    /**
     * Both fragments are created once, together with this adapter, and getItem returns these same
     * instances; titles must keep the same order and length.
     */
    private Fragment[] fragments = {WaitPayOrderFragment.newInstance(""), CompleteOrderFragment.newInstance("")};
    private String[] titles = {"待付款", "已完成"};

    public OrderPageAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int i) {
        return fragments[i];
    }

    @Override
    public int getCount() {
        return fragments.length;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged, so it
        // removes and re-adds each page.
        return POSITION_NONE;
    }
}
