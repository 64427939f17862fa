/*
 * Draws a circular progress indicator: a grey full ring, a green arc from the top for the
 * progress, and the value as centred text. setProgress stores the value and invalidates, so onDraw
 * repaints with it.
 */
package com.kj2100.xheducation.view.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.kj2100.xheducation.R;

/**
 * 圆形学习进度: 0-100 画出进度和百分数, 101 表示已通过
 */
public class CircleView extends View {

    /**
     * Any value at or above this one shows "通过" with a full green ring, because the arc sweep is
     * capped at 100.
     */
    public static final int PASSED = 101;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int progress;

    public CircleView(Context context) {
        this(context, null);
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The ring's thickness is a tenth of the width. The oval is inset by that amount, so the
        // stroke, which is centred on the path, stays inside the view.
        float stroke = getWidth() / 10f;
        bounds.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setStrokeWidth(stroke);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(getResources().getColor(R.color.grey));
        canvas.drawOval(bounds, paint);
        paint.setColor(getResources().getColor(R.color.green));
        // Starts at -90 degrees (the top) and sweeps clockwise. Progress 40 gives 144 degrees, and
        // 101 is capped to 360.
        canvas.drawArc(bounds, -90, 360f * Math.min(progress, 100) / 100, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(getHeight() / 3.5f);
        String text = progress >= PASSED ? "通过" : progress + "%";
        // Subtracting half of descent plus ascent moves the baseline so the text sits centred
        // vertically.
        canvas.drawText(text, getWidth() / 2f, getHeight() / 2f - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
