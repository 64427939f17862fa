/*
 * A quiz-option row: a square label badge followed by the option text, implementing Checkable.
 * setChecked recolours the badge background, badge text and option text together. The row's
 * pressed state is routed into that same checked state.
 */
package com.kj2100.xheducation.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kj2100.xheducation.R;

public class OptionView extends LinearLayout implements Checkable {
    private TextView nameView;
    private TextView valueView;
    private ViewGroup.LayoutParams nameLayoutParams;
    private boolean checked;

    public OptionView(Context context) {
        super(context);
    }

    public OptionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Both child views are created only in this constructor. The option setters and getters
        // read and write their text.
        nameView = new TextView(context);
        nameView.setTextColor(getResources().getColor(R.color.block));
        nameView.setGravity(Gravity.CENTER);
        nameView.setText("A");
        nameView.setBackgroundResource(R.drawable.share_optionname);
        valueView = new TextView(context);
        valueView.setGravity(Gravity.CENTER_VERTICAL);
        valueView.setTextColor(getResources().getColor(R.color.block));
        valueView.setText("选项");
        setBackgroundResource(R.color.grey);
        setGravity(Gravity.CENTER_VERTICAL);
        // 60 by 60 raw pixels, not dp.
        nameLayoutParams = new ViewGroup.LayoutParams(60, 60);
        addView(nameView, nameLayoutParams);
        // A 15 px gap between the badge and the option text.
        valueView.setPadding(15, 0, 0, 0);
        addView(valueView);

    }

    public void setOptionName(String name){
        nameView.setText(name);
    }

    public String getOptionName(){
        return nameView.getText().toString();
    }

    public void setOptionValue(String value){
        valueView.setText(value);
    }

    public String getOptionValue(){
        return valueView.getText().toString();
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        nameView.setBackgroundResource(checked ? R.drawable.share_optionname_selected : R.drawable.share_optionname);
        nameView.setTextColor(checked ? getResources().getColor(R.color.white) : getResources().getColor(R.color.block));
        valueView.setTextColor(checked ? getResources().getColor(R.color.green) : getResources().getColor(R.color.block));
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    protected void dispatchSetPressed(boolean pressed) {
        setChecked(pressed);
    }
}
