/*
 * Adds nothing of its own; every share callback behaviour comes from the inherited Umeng activity.
 */
package com.kj2100.xheducation;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
}
