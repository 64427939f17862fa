/*
 * Makes an activity window draw behind the status bar and sets the status bar color, branching on
 * API level and on ROM traits reported by RomUtils. Unsupported devices are left untouched, and
 * some ROMs only get the translucent-status flag. On Android P and later, the window is also set
 * to lay out into short-edge display cutouts once the decor view is attached and a cutout is
 * reported.
 */
package com.kj2100.xheducation.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.v4.view.ViewCompat;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarHelper {

    public static float statusBarAlpha = -1.0f;
    public static float navBarAlpha = -1.0f;
    private static int cachedRomType = -1;
    private static int cachedDeviceType;


    public static void setTransparentStatusBar(Activity activity) {
        setTransparentStatusBar(activity.getWindow());
    }

    public static void setTransparentStatusBar(Window window) {
        // Delegates to setStatusBarColor with a fixed color constant.
        setStatusBarColor(window, 1073741824);
    }

    private static boolean isStatusBarSupported() {
        // True from API 19, except that ROMs flagged by requiresOreoForStatusBar need API 26; for
        // example, such a ROM on API 24 gets false and setStatusBarColor does nothing.
        return Build.VERSION.SDK_INT >= 19 && (!RomUtils.requiresOreoForStatusBar() || Build.VERSION.SDK_INT >= 26);
    }

    @TargetApi(19)
    public static void setStatusBarColor(Window window, @ColorInt int color) {
        if (!isStatusBarSupported()) {
            return;
        }
        if (RomUtils.isTranslucentOnlyRom() || RomUtils.isLegacyTranslucentRom()) {
            // These ROMs only get the translucent status flag
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            return;
        }
        // Cutout mode is handled before the system UI flags below are set.
        if (NotchUtils.isAndroidPOrLater()) {
            applyCutoutWhenAttached(window);
        }

        if (Build.VERSION.SDK_INT >= 21) {
            // LAYOUT_STABLE with LAYOUT_FULLSCREEN lets content extend under the status bar while
            // insets stay fixed as bars are shown or hidden.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

            // On API 23 and later with isSpecialRom true, the bar is made fully transparent and
            // the requested color is not used.
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && isSpecialRom()) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for setStatusBarColor to take
                // effect, and the translucent flag is cleared because it overrides the color.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(color);
            }
        }
    }

    @TargetApi(28)
    private static void applyCutoutWhenAttached(final Window window) {
        final View decor = window.getDecorView();
        if (decor == null) {
            return;
        }
        // Root window insets, and so the cutout, are available only once the decor view is
        // attached, so otherwise the work waits for the attach callback.
        if (ViewCompat.isAttachedToWindow(decor)) {
            applyCutoutMode(window, decor);
        } else {
            decor.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    // The listener removes itself so the mode is applied only on the first attach.
                    v.removeOnAttachStateChangeListener(this);
                    applyCutoutMode(window, v);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
    }

    @TargetApi(28)
    private static void applyCutoutMode(Window window, View decor) {
        DisplayCutout cutout = decor.getRootWindowInsets() != null
                ? decor.getRootWindowInsets().getDisplayCutout() : null;
        // Without a reported cutout, the window attributes are left as they are.
        if (cutout != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // SHORT_EDGES lets the window extend into the cutout area on the screen's short edges.
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
        }
    }


    /**
     * True when RomUtils reports the ROM needs neither a colored nor a tinted status bar.
     */
    public static boolean isSpecialRom() {
        return !RomUtils.needsColoredStatusBar() && !RomUtils.needsTintedStatusBar();
    }
}
