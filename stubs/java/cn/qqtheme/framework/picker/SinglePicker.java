package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.widget.NumberPicker;

import java.util.List;

/** Stand-in for AndroidPicker's single picker (not served): one wheel of items; ok reports the chosen one. */
public class SinglePicker<T> extends WheelPicker {

    public interface OnItemPickListener<T> {
        void onItemPicked(int index, T item);
    }

    private final List<T> items;
    private final NumberPicker wheel;
    private OnItemPickListener<T> listener;

    public SinglePicker(Activity activity, List<T> items) {
        super(activity);
        this.items = items;
        wheel = addWheel(1);
        String[] names = new String[items.size()];
        for (int i = 0; i < names.length; i++) {
            // Each row is String.valueOf of its item, whereas AndroidPicker's SinglePicker shows a
            // WheelItem's name.
            names[i] = String.valueOf(items.get(i));
        }
        setRows(wheel, names);
    }

    public void setOnItemPickListener(OnItemPickListener<T> listener) {
        this.listener = listener;
    }

    @Override
    protected void onSubmit() {
        if (listener != null && !items.isEmpty()) {
            listener.onItemPicked(wheel.getValue(), items.get(wheel.getValue()));
        }
    }
}
