/*
 * A button with three display states. Normal shows the original text, loading clears the text and
 * draws a spinning arc, and success clears the text and draws a tinted check icon. The state field
 * selects what onDraw adds over the button. startLoading runs a background thread that advances
 * the arc angle and posts redraws until the state leaves LOADING, so calling showNormal or
 * showSuccess ends that thread on its next loop.
 */
package com.kj2100.xheducation.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import com.kj2100.xheducation.R;

public class StatusButton extends AppCompatButton {
    private static final int NORMAL = 0;
    private static final int LOADING = 1;
    private static final int SUCCESS = 2;
    private static final int PADDING = 16;
    private int viewWidth;
    private int viewHeight;
    private Context context;
    private int arcAngle;
    /**
     * Volatile so the loading thread sees a state change made on the UI thread and leaves its
     * loop.
     */
    private volatile int state = NORMAL;
    private Paint arcPaint;
    private int textColor;
    /**
     * The text at construction time, restored by showNormal.
     */
    private String originalText;

    private DrawFilter drawFilter;

    public StatusButton(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public StatusButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public StatusButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        originalText = getText().toString();
        arcPaint = new Paint();
        // A 16 px stroke, in the button's default text colour.
        arcPaint.setStrokeWidth(16);
        arcPaint.setAntiAlias(true);
        arcPaint.setStyle(Paint.Style.STROKE);
        textColor = getTextColors().getDefaultColor();
        arcPaint.setColor(textColor);
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        viewWidth = w;
        viewHeight = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        switch (state) {
            case NORMAL:
                break;
            case LOADING:
                drawLoadingArc(canvas);
                break;
            case SUCCESS:
                drawCheckIcon(canvas);
                break;
            default:
                break;
        }
    }

    private void drawLoadingArc(Canvas canvas) {
        int cx = viewWidth / 2;
        int cy = viewHeight / 2;
        // r is three quarters of the smaller half-size, and the arc box is then shrunk by PADDING
        // on each side. For a 400 by 120 view, cx is 200, cy is 60 and r is 60 / 4 * 3 = 45, so
        // the box runs from (171, 31) to (229, 89).
        int r = Math.min(cx, cy) / 4 * 3;
        RectF rectF = new RectF(cx - r + PADDING, cy - r + PADDING, cx + r - PADDING, cy + r - PADDING);
        // A 300 degree sweep leaves a 60 degree gap, and the gap rotates as arcAngle advances.
        canvas.drawArc(rectF, arcAngle, 300, false, arcPaint);
    }

    private void drawCheckIcon(Canvas canvas) {
        int cx = viewWidth / 2;
        int cy = viewHeight / 2;
        int r = Math.min(cx, cy) / 4 * 3;
        // Wrapped and tinted on each draw so the check matches the text colour.
        Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(getContext(),R.drawable.ic_check_circle_white_24dp));
        DrawableCompat.setTint(drawable,textColor);
        // Uses the full r with no PADDING, so the check is larger than the arc.
        drawable.setBounds(cx - r, cy - r, cx + r, cy + r);
        drawable.setFilterBitmap(true);
        drawable.draw(canvas);
    }

    public void showNormal() {
        // Only the normal state is enabled, so clicks register only there.
        setEnabled(true);
        setText(originalText);
        state = NORMAL;
        invalidate();
    }

    public void startLoading() {
        setEnabled(false);
        setText("");
        state = LOADING;
        new Thread() {
            @Override
            public void run() {
                while (state == LOADING) {
                    // Advances 10 degrees every 20 ms, about 720 ms per turn. The exact check
                    // against 360 works because 10 divides 360.
                    arcAngle += 10;
                    if (arcAngle == 360) {
                        arcAngle = 0;
                    }
                    // postInvalidate is used because this loop runs off the UI thread.
                    StatusButton.this.postInvalidate();
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    public void showSuccess() {
        setEnabled(false);
        setText("");
        state = SUCCESS;
        invalidate();
    }

}
