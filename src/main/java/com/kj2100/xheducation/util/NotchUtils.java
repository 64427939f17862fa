/*
 * Reports whether the device runs Android P (API 28) or later; the static cache fields are not
 * read by the method shown.
 */
package com.kj2100.xheducation.util;

import android.graphics.Rect;
import android.os.Build;

public class NotchUtils {
    private static Boolean cachedHasNotch = null;
    private static Rect cutoutRectLeft = null;
    private static Rect cutoutRectTop = null;
    private static Rect cutoutRectRight = null;
    private static Rect cutoutRectBottom = null;
    private static int[] cutoutPositions;
    private static Boolean cachedNotchFlag = null;
    public static boolean isAndroidPOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

}
