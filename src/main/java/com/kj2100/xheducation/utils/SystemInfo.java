/*
 * Shows toast messages through one shared Toast, reusing it so each new message replaces the text
 * on screen instead of queueing.
 */
package com.kj2100.xheducation.utils;

import android.content.Context;
import android.widget.Toast;

import com.kj2100.xheducation.base.MApplication;

public class SystemInfo {

    private static Toast mToast;

    public static void toast(String msg) {
        toast(MApplication.getInstance(), msg, Toast.LENGTH_SHORT);
    }

    public static void toast(Context context, String msg, int duration) {
        // The shared toast keeps the context passed on the first call.
        if (mToast == null) {
            mToast = Toast.makeText(context, msg, duration);
        } else {
            mToast.setText(msg);
        }
        mToast.show();
    }

}
