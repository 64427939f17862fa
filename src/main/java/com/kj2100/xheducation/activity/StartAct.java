package com.kj2100.xheducation.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;

import com.kj2100.xheducation.R;
import com.kj2100.xheducation.base.BaseAct;
import com.xys.libzxing.zxing.activity.CaptureActivity;

public class StartAct extends BaseAct implements View.OnClickListener {

    private ImageButton xxButton;
    private ImageButton ssButton;

    @Override
    protected void initViews() {
        xxButton = (ImageButton) findViewById(R.id.ib_start_xx);
        ssButton = (ImageButton) findViewById(R.id.ib_start_ss);
        xxButton.setOnClickListener(this);
        ssButton.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_start;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_start_ss:
                openCapture();
                break;
            case R.id.ib_start_xx:
                openUnionSelection();
                break;
        }
    }

    /**
     * 打开选择页面
     */
    private void openUnionSelection() {
        startActivity(new Intent(this,UnionselectionAct.class));
    }

    /**
     * 打开二维码扫描页面
     */
    private void openCapture() {
        startActivity(new Intent(this,CaptureActivity.class));
    }
}
