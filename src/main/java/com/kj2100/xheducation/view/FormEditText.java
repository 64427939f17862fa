/*
 * An edit text that draws a fixed prefix label before the typed text and, optionally, a divider
 * drawable along its bottom edge. The constructor reads styled attributes, then widens the start
 * padding to make room for the prefix. onDraw paints the divider and the prefix first, and the
 * normal text drawing then runs on top.
 */
package com.kj2100.xheducation.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import com.kj2100.xheducation.R;
import com.kj2100.xheducation.util.DensityUtils;

public class FormEditText extends AppCompatEditText {
    private int dividerRes;
    private int dividerPaddingLeft;
    private int dividerPaddingRight;
    private boolean showDivider;
    private String prefixText;
    private int prefixColor;
    private float prefixTextSize;
    private Paint prefixPaint;
    /**
     * Start padding from before the widening. onDraw draws the prefix at this x offset.
     */
    private int startPadding;

    public FormEditText(Context context) {
        this(context, null);
    }

    public FormEditText(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FormEditText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FormEditText);
        if (typedArray != null) {
            // Defaults when an attribute is absent: the horizontal divider drawable, a 10 dp left
            // inset, no right inset, the divider shown, and black 14 sp prefix text.
            dividerRes = typedArray.getResourceId(R.styleable.FormEditText_separator, R.drawable.layout_divider_horizontal);
            dividerPaddingLeft = (int) typedArray.getDimension(R.styleable.FormEditText_separatorPaddingStart, DensityUtils.dp(10.0F));
            dividerPaddingRight = (int) typedArray.getDimension(R.styleable.FormEditText_separatorPaddingEnd, 0);
            showDivider = typedArray.getBoolean(R.styleable.FormEditText_showDivider, true);
            prefixText = typedArray.getString(R.styleable.FormEditText_prefix);
            if (prefixText == null) {
                prefixText = "";
            }
            prefixColor = typedArray.getColor(R.styleable.FormEditText_prefixColor, Color.BLACK);
            prefixTextSize = typedArray.getDimension(R.styleable.FormEditText_prefixTextSize, DensityUtils.sp(14.0F));
            typedArray.recycle();
        }
        startPadding = getPaddingStart();
        prefixPaint = new Paint();
        prefixPaint.setColor(prefixColor);
        prefixPaint.setTextSize(prefixTextSize);
        // The start padding is widened to the original padding twice plus the prefix width, giving
        // equal gaps on both sides of the prefix. With a padding of 8 and a 40 px prefix, it
        // becomes 56. A missing prefix attribute leaves prefixText empty.
        setPadding((int) (startPadding * 2 + prefixPaint.measureText(prefixText)), getPaddingTop(), getPaddingEnd(), getPaddingBottom());
        setFocusableInTouchMode(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int height = getHeight();
        int width = getWidth();
        if (showDivider) {
            // The divider sits flush with the bottom edge, as tall as its intrinsic height and
            // inset from the sides by the separator paddings.
            Drawable drawable = getResources().getDrawable(dividerRes);
            int intrinsicHeight = drawable.getIntrinsicHeight();
            drawable.setBounds(dividerPaddingLeft, height - intrinsicHeight, width - dividerPaddingRight, height);
            drawable.draw(canvas);
        }
        final Paint.FontMetricsInt metrics = prefixPaint.getFontMetricsInt();
        // Centers the glyph box vertically. With top -30 and bottom 8 in a 100 px view, the
        // baseline is (100 - 8 + 30) / 2 = 61, so glyphs span 31 to 69 around the middle at 50.
        final int baseline = (height - metrics.bottom - metrics.top) / 2;
        canvas.drawText(prefixText, startPadding, baseline, prefixPaint);
        // Called last, so the typed text is drawn over the divider and the prefix.
        super.onDraw(canvas);
    }
}
