/*
 * Crops a bitmap to its centred square and masks it to a circle, returning a new ARGB_8888 bitmap.
 * The circle is drawn first, then the source is composited into it.
 */
package com.kj2100.xheducation.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * @Description: 图片工具
 */

public class BitmapUtils {
    /**
     * 生成圆形图片
     */
    public static Bitmap toCircleBitmap(Bitmap sourceBitmap) {
        Bitmap squareBitmap;
        int targetWidth;
        int targetHeight;
        int bmWidth = sourceBitmap.getWidth();
        int bmHeight = sourceBitmap.getHeight();
        // The side is the shorter edge. For a 300×200 source it is 200.
        targetWidth = targetHeight = bmWidth > bmHeight ? bmHeight : bmWidth;

        squareBitmap = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(squareBitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0, 0, targetWidth, targetHeight);
        // The corner radii equal half the side, which turns the rounded rectangle into a circle.
        // For an odd side such as 201, integer division gives a radius of 100.
        canvas.drawRoundRect(rectF, targetWidth / 2, targetHeight / 2, paint);
        // SRC_IN keeps source pixels only where the circle is already opaque. The circle must
        // therefore be drawn before this mode is set, or nothing would be masked.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // 取中间的正方形
        int left = (bmWidth - targetWidth) / 2;
        // Continuing 300×200: left is 50 and top is 0, so the source rect (50,0,250,200) is scaled
        // 1:1 into the 200×200 target.
        int top = (bmHeight - targetHeight) / 2;
        canvas.drawBitmap(sourceBitmap, new Rect(left, top, left + targetWidth, top + targetHeight), rectF, paint);
        return squareBitmap;
    }

}
