/*
 * A quantity stepper laid out as a row: a minus icon, a numeric field and a plus icon. The icons
 * and setGoodsCount only write text into the field, and the text watcher is the one place that
 * parses that text into goodsCount. The watcher also toggles the field and minus icon and reports
 * the count to the listener. The field and minus icon start invisible and appear only while the
 * count is nonzero, so at zero only the plus icon shows.
 */
package com.kj2100.xheducation.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.kj2100.xheducation.R;
import com.kj2100.xheducation.util.DensityUtils;
import com.kj2100.xheducation.util.ToastHelper;

public class AddGoodsView extends LinearLayout {
    /**
     * Holds the count as text. After each change the watcher re-reads goodsCount from here, so
     * this text is what counts.
     */
    private EditText countEdit;
    private ImageView removeIcon;

    /**
     * Last value parsed by the watcher. increment and decrement also step it in place before
     * writing it back as text.
     */
    private int goodsCount;
    private OnGoodsCountChangeListener listener;

    public AddGoodsView(Context context) {
        this(context, null);
    }

    public AddGoodsView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AddGoodsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        int padding = DensityUtils.dp(6.0F);
        removeIcon = new ImageView(context);
        removeIcon.setImageResource(R.drawable.ic_remove_circle_black_24dp);
        removeIcon.setOnClickListener(this::onRemoveClick);
        removeIcon.setPadding(padding, padding, padding, padding);
        removeIcon.setVisibility(INVISIBLE);

        ImageView addIcon = new ImageView(context);
        addIcon.setImageResource(R.drawable.ic_add_circle_black_24dp);
        addIcon.setOnClickListener(this::onAddClick);
        addIcon.setPadding(padding, padding, padding, padding);

        countEdit = new EditText(context);
        countEdit.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        countEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        countEdit.setBackgroundResource(R.drawable.shape_bg_white_border_black);
        countEdit.setMinWidth(DensityUtils.dp(40.0F));
        countEdit.setMaxLines(1);
        countEdit.setGravity(Gravity.CENTER);
        countEdit.setVisibility(INVISIBLE);
        countEdit.setPadding(0, 0, 0, 0);
        // Five characters matches the 99999 ceiling enforced in increment.
        countEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
        countEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Clearing the field would make parseInt throw, so empty text is rewritten as "0".
                // That setText re-enters this watcher, which handles the "0", so the outer call
                // stops there.
                if (TextUtils.isEmpty(countEdit.getText().toString())) {
                    countEdit.setText("0");
                    return;
                }
                // At most five digits pass the length filter, so the parsed value stays far inside
                // int range.
                goodsCount = Integer.parseInt(countEdit.getText().toString());
                // INVISIBLE rather than GONE keeps the hidden views' space, so the plus icon does
                // not shift when the count reaches or leaves 0.
                if (goodsCount == 0) {
                    countEdit.setVisibility(INVISIBLE);
                    removeIcon.setVisibility(INVISIBLE);
                } else {
                    countEdit.setVisibility(VISIBLE);
                    removeIcon.setVisibility(VISIBLE);
                }
                // Before setListener is called a change is only shown.
                if (listener != null)
                    listener.onGoodsCountChange(goodsCount);
            }
        });

        addView(removeIcon);
        addView(countEdit);
        addView(addIcon);
    }

    private void onRemoveClick(View view) {
        decrement();
    }

    private void onAddClick(View view) {
        increment();
    }

    @SuppressLint("SetTextI18n")
    private void increment() {
        // Stepping past 99999 shows a toast and clamps back, so further taps at the limit keep the
        // count at 99999.
        goodsCount++;
        if (goodsCount > 99999) {
            ToastHelper.showToast("没有库存了");
            goodsCount = 99999;
        }
        // Writing the text is what triggers the watcher, which re-parses it, updates visibility
        // and notifies the listener.
        countEdit.setText("" + goodsCount);
        countEdit.requestFocus();
    }

    @SuppressLint("SetTextI18n")
    private void decrement() {
        // The count has a floor of 0. For example, a count of 1 becomes 0 here, and the watcher
        // then hides the field and the minus icon.
        goodsCount--;
        if (goodsCount <= 0) {
            goodsCount = 0;
        }
        countEdit.setText("" + goodsCount);
        countEdit.requestFocus();
    }

    @SuppressLint("SetTextI18n")
    public void setGoodsCount(int goodsCount) {
        // Only sets the text. goodsCount and visibility follow through the watcher, which also
        // calls any registered listener, so a value set from code is reported like a tap.
        countEdit.setText("" + goodsCount);
    }

    public void setListener(OnGoodsCountChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Called after every watcher pass, including when the value did not change, such as a tap at
     * the 99999 limit.
     */
    public interface OnGoodsCountChangeListener {
        void onGoodsCountChange(int num);
    }
}
