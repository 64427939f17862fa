package com.kj2100.xheducation.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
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
        targetWidth = targetHeight = bmWidth > bmHeight ? bmHeight : bmWidth;

        squareBitmap = Bitmap.createBitmap(bmWidth, bmHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(squareBitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0, 0, targetWidth, targetHeight);
        canvas.drawRoundRect(rectF, targetWidth / 2, targetHeight / 2, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(sourceBitmap, null, rectF, paint);
        return squareBitmap;
    }

}
