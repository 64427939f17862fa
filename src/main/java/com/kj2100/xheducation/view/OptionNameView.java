/*
 * A text view that shows an option label and implements Checkable. Its background switches between
 * a plain and a selected drawable, and its text between green and white, as the checked state
 * changes.
 */
package com.kj2100.xheducation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.TextView;

import com.kj2100.xheducation.R;

public class OptionNameView extends TextView implements Checkable {
    /**
     * A boxed Boolean that stays null until the first setChecked. isChecked reads null as
     * unchecked.
     */
    private Boolean checked;

    public OptionNameView(Context context) {
        // Only the attribute constructor applies the default background, green text and size 22.
        super(context, null);
    }

    public OptionNameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.drawable.share_optionname);
        setTextColor(getResources().getColor(R.color.green));
        setTextSize(22);
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        setBackgroundResource(checked ? R.drawable.share_optionname_selected : R.drawable.share_optionname);
        setTextColor(checked ? getResources().getColor(R.color.white) : getResources().getColor(R.color.green));
    }

    @Override
    public boolean isChecked() {
        // unchecked until setChecked has been called
        return checked != null && checked;
    }

    @Override
    public void toggle() {
        setChecked(!isChecked());
    }
}
