package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the share SDK's Weibo callback screen (the SDK is not served by any registry): a
 * plain activity that starts and closes itself, as the callback screen does once the share
 * result has been handed back.
 */
public class WBShareCallBackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
