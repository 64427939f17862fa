/*
 * Toast-like text bubble added directly to the WindowManager. show attaches the view once and
 * schedules hide on a main-thread handler. Each later show only reschedules, which extends the
 * display. hide detaches the view if it is still attached.
 */
package com.kj2100.xheducation.util;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 通知权限被关闭时使用的提示: 直接加到窗口上, 到时移除
 */
public class CustomToast {

    private final WindowManager windowManager;
    private final TextView textView;
    private final int duration;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single fixed Runnable, so removeCallbacks in show can cancel the pending hide.
     */
    private final Runnable hideRunnable = this::hide;

    private CustomToast(Context context, String text, int duration) {
        // Uses the application context for both the window manager and the view, so the bubble
        // keeps no reference to an activity.
        Context appContext = context.getApplicationContext();
        windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        textView = new TextView(appContext);
        textView.setBackgroundColor(0xCC000000);
        textView.setTextColor(0xFFFFFFFF);
        textView.setPadding(32, 16, 32, 16);
        textView.setText(text);
        this.duration = duration;
    }

    public static CustomToast create(Context context, String text, int duration) {
        return new CustomToast(context, text, duration);
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public void show() {
        // If an earlier show already attached the view, only the timer is reset.
        if (textView.getParent() == null) {
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.format = PixelFormat.TRANSLUCENT;
            params.type = WindowManager.LayoutParams.TYPE_TOAST;
            // The bubble never takes focus or receives touches, so the screen underneath stays
            // usable.
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            // A pixel offset up from the bottom edge, measured that way because of the BOTTOM
            // gravity.
            params.y = 200;
            windowManager.addView(textView, params);
        }
        handler.removeCallbacks(hideRunnable);
        // Example: Toast.LENGTH_LONG gives 3500 ms, and any other value, such as
        // Toast.LENGTH_SHORT, gives 2000 ms.
        handler.postDelayed(hideRunnable, duration == Toast.LENGTH_LONG ? 3500 : 2000);
    }

    private void hide() {
        // Skips removing a view that is not attached, which WindowManager would reject.
        if (textView.getParent() != null) {
            windowManager.removeView(textView);
        }
    }
}
