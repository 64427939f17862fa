/*
 * Shows toasts through one shared CompatToast, replacing its text on each call. Calls are
 * throttled, so a new message is ignored while the previous one is still within its display time.
 * Calls without a context fall back to the Application instance.
 */
package com.kj2100.xheducation.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.kj2100.xheducation.base.MApplication;

public class ToastHelper {

    private static CompatToast toast;
    /**
     * Earliest time in milliseconds at which the next toast may appear; for example, a LENGTH_LONG
     * toast at 10000 blocks further calls until 13500.
     */
    private static long nextShowTime;

    private static CompatToast getToast(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context should not be null!!!");
        }
        if (toast == null) {
            // Created once with the first context passed in; later contexts are not used.
            toast = CompatToast.create(context, null, Toast.LENGTH_SHORT);
        }
        return toast;
    }

    public static void showToast(String msg) {
        showToastDuration(msg, Toast.LENGTH_SHORT);
    }

    public static void showToastDuration(String msg, int duration) {
        showToastFull(null, msg, Gravity.BOTTOM | Gravity.CENTER_VERTICAL, duration);
    }

    public static void showToastInContext(Context context, String msg) {
        showToastInContextGravity(context, msg, Gravity.BOTTOM | Gravity.CENTER_VERTICAL);
    }

    public static void showToastInContextGravity(Context context, String msg, int gravity) {
        showToastFull(context, msg, gravity, Toast.LENGTH_SHORT);
    }

    public static void showToastFull(Context context, String msg, int gravity, int duration) {
        long now = System.currentTimeMillis();
        if (now < nextShowTime) {
            return;
        }
        if (context == null) {
            context = MApplication.getInstance();
        }
        if (toast == null) {
            getToast(context);
        }
        toast.setText(msg);
        // The wait is 3500 ms for LENGTH_LONG and 2000 ms for any other duration value.
        nextShowTime = now + (duration == Toast.LENGTH_LONG ? 3500 : 2000);
        toast.show();
    }

}
