/*
 * Serves page views built by the caller to a ViewPager, using each view itself as the key for its
 * page.
 */
package com.kj2100.xheducation.adapter;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 试卷 ViewPager 适配器: 每道题一页, 页面由调用者创建
 */
public class ExamPaperAdapter extends PagerAdapter {

    private List<View> pageViews;

    public ExamPaperAdapter(List<View> pageViews) {
        this.pageViews = pageViews;
    }

    @Override
    public int getCount() {
        return pageViews.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the view itself as the key, so an identity comparison is enough.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // addView throws IllegalStateException if the page view is still attached to another
        // parent.
        container.addView(pageViews.get(position));
        return pageViews.get(position);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
