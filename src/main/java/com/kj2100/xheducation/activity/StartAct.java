package com.kj2100.xheducation.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;

import com.kj2100.xheducation.R;
import com.kj2100.xheducation.base.BaseAct;
import com.xys.libzxing.zxing.activity.CaptureActivity;

public class StartAct extends BaseAct implements View.OnClickListener {

    private ImageButton studyButton;
    private ImageButton scanButton;

    private static final int REQUEST_SCAN = 1;

    @Override
    protected void initView() {
        studyButton = (ImageButton) findViewById(R.id.ib_start_xx);
        scanButton = (ImageButton) findViewById(R.id.ib_start_ss);
        studyButton.setOnClickListener(this);
        scanButton.setOnClickListener(this);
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
        startActivityForResult(new Intent(this,CaptureActivity.class), REQUEST_SCAN);
    }

    /**
     * 扫描结果交给成绩单页面
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SCAN && resultCode == RESULT_OK) {
            startActivity(new Intent(this, ReportAct.class).putExtra("result", data.getStringExtra("result")));
        }
    }
}
