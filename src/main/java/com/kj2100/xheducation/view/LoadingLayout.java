/*
 * A loading placeholder that switches between a spinner with loading text and a failure icon with
 * a retry message. The enabled state follows the mode: disabled while loading and enabled on
 * failure. Because of that, a click listener the caller attaches only fires in the failure state.
 */
package com.kj2100.xheducation.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.kj2100.xheducation.R;

public class LoadingLayout extends LinearLayout {
    private ProgressBar progressBar;
    private TextView loadingText;
    private ImageView failIcon;

    public LoadingLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Inflated against this layout so its layout params resolve, but not attached until the
        // addView call below.
        View view = LayoutInflater.from(context).inflate(R.layout.view_loading, this, false);
        progressBar = view.findViewById(R.id.pv_loading);
        failIcon = view.findViewById(R.id.iv_loadfail);
        loadingText = view.findViewById(R.id.tv_loadingtext);
        setBackgroundResource(R.color.grey);
        addView(view);
    }

    public LoadingLayout(Context context) {
        this(context, null);
    }

    public void showLoadFail() {
        setLoadFail("加载失败,点击重新加载");
    }

    /**
     * Accepts any message. showLoadFail passes the default retry text.
     */
    public void setLoadFail(String msg) {
        progressBar.setVisibility(GONE);
        failIcon.setVisibility(VISIBLE);
        setEnabled(true);
        setLoadText(msg);
    }

    public void showLoading() {
        failIcon.setVisibility(GONE);
        progressBar.setVisibility(VISIBLE);
        setLoadText("正在加载...");
        setEnabled(false);
    }

    public void setLoadText(String text) {
        loadingText.setText(text);
    }

}
