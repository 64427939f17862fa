package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import cn.qqtheme.framework.widget.WheelView;

/**
 * Stand-in for AndroidPicker's wheel pickers (cn.qqtheme.framework, not served): a dialog with a
 * bar (cancel, title, ok) and a line over plain NumberPicker wheels. Ok hands the chosen rows to
 * onSubmit. Setters for the real wheel's own drawing (offset, divider, weight width) have nothing
 * to set on a NumberPicker.
 */
public abstract class WheelPicker {
    protected final Activity activity;
    private final LinearLayout rootView;
    private final TextView cancelButton;
    private final TextView titleView;
    private final TextView submitButton;
    private final View topLine;
    protected final LinearLayout wheels;
    private boolean canLoop = true;
    private boolean canceledOnTouchOutside = true;

    WheelPicker(Activity activity) {
        this.activity = activity;
        rootView = new LinearLayout(activity);
        rootView.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(activity);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        cancelButton = barText(bar, activity.getString(android.R.string.cancel), 0);
        titleView = barText(bar, "", 1);
        titleView.setGravity(Gravity.CENTER);
        submitButton = barText(bar, activity.getString(android.R.string.ok), 0);
        topLine = new View(activity);
        topLine.setBackgroundColor(0xFFDDDDDD);
        wheels = new LinearLayout(activity);
        rootView.addView(bar);
        rootView.addView(topLine, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        rootView.addView(wheels);
    }

    private TextView barText(LinearLayout bar, String text, float weight) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setPadding(30, 20, 30, 20);
        bar.addView(view, new LinearLayout.LayoutParams(weight == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : 0, ViewGroup.LayoutParams.WRAP_CONTENT, weight));
        return view;
    }

    protected NumberPicker addWheel(float weight) {
        NumberPicker wheel = new NumberPicker(activity);
        wheels.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, weight));
        return wheel;
    }

    /** Shows the names as the wheel's rows, keeping the chosen row where it still fits. */
    protected static void setRows(NumberPicker wheel, String[] names) {
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(Math.max(names.length - 1, 0));
        wheel.setDisplayedValues(names.length == 0 ? new String[]{""} : names);
    }

    protected abstract void onSubmit();

    public void show() {
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(rootView);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < wheels.getChildCount(); i++) {
            ((NumberPicker) wheels.getChildAt(i)).setWrapSelectorWheel(canLoop);
        }
        cancelButton.setOnClickListener(v -> dialog.dismiss());
        submitButton.setOnClickListener(v -> {
            dialog.dismiss();
            onSubmit();
        });
        dialog.show();
    }

    public View getRootView() {
        return rootView;
    }

    public TextView getCancelButton() {
        return cancelButton;
    }

    public TextView getSubmitButton() {
        return submitButton;
    }

    public void setTitleText(CharSequence title) {
        titleView.setText(title);
    }

    public void setTitleTextColor(int color) {
        titleView.setTextColor(color);
    }

    /**
     * This colors only the cancel and ok texts, whereas AndroidPicker's WheelPicker.setTextColor
     * sets the color of the wheel items.
     */
    public void setTextColor(int color) {
        cancelButton.setTextColor(color);
        submitButton.setTextColor(color);
    }

    /**
     * This sizes the title, whereas in AndroidPicker setTextSize sets the wheel items' text size.
     */
    public void setTextSize(int sp) {
        titleView.setTextSize(sp);
    }

    public void setBackgroundColor(int color) {
        wheels.setBackgroundColor(color);
    }

    public void setContentPadding(int leftRight, int topBottom) {
        wheels.setPadding(leftRight, topBottom, leftRight, topBottom);
    }

    public void setTopLineVisible(boolean visible) {
        topLine.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setTopLineHeight(int pixels) {
        topLine.getLayoutParams().height = pixels;
    }

    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        canceledOnTouchOutside = cancel;
    }

    public void setOffset(int offset) {
    }

    public void setDividerConfig(WheelView.DividerConfig config) {
    }

    public void setUseWeight(boolean useWeight) {
    }

    public void setWeightWidth(float weightWidth) {
    }
}
