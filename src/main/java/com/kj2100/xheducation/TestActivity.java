/*
 * Sets the toolbar as the action bar and wires the floating button; each tap shows a snackbar and
 * opens two non-cancelable loading dialogs labelled from a running counter.
 */
package com.kj2100.xheducation;

import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.kj2100.xheducation.util.LoadingDialogHelper;
import com.kj2100.xheducation.base.BaseAct;

public class TestActivity extends BaseAct {

    /**
     * Each tap advances the counter by two, so the first tap labels the dialogs "1" and "2" and
     * the next tap "3" and "4".
     */
    private int clickCount = 1;

    @Override
    protected void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(this::onActionClick);
    }

    private void onActionClick(View view) {
        Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                .setAction("Action", null).show();
        LoadingDialogHelper.showNotCancelableLoading(this, "" + clickCount++);
        LoadingDialogHelper.showNotCancelableLoading(this, "" + clickCount++);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_test;
    }
}
