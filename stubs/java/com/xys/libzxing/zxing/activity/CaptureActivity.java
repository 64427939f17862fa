package com.xys.libzxing.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Stand-in for libzxing's QR scanner screen (a camera library not served): the code's text is
 * typed instead of scanned, and "确定" hands it back as the scanner does, as the "result" extra
 * with RESULT_OK.
 */
public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        EditText codeText = new EditText(this);
        codeText.setId(android.R.id.edit);
        codeText.setHint("二维码内容");
        Button doneButton = new Button(this);
        doneButton.setId(android.R.id.button1);
        doneButton.setText("确定");
        doneButton.setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent().putExtra("result", codeText.getText().toString()));
            finish();
        });
        layout.addView(codeText);
        layout.addView(doneButton);
        setContentView(layout);
    }
}
