/*
 * Shows course years in a grid and tracks the selected ones in a SparseBooleanArray keyed by
 * adapter position, starting with position 0 selected. Type 0 years take one span and toggle on
 * their own. Type 1 years take two spans and allow one selection per year number. Type 2 years
 * take two spans and open InputScoreDialogFragment, whose returned price replaces the item's
 * price. Each selection or price change calls the SelectChangeListener, and getItemCount trims the
 * list to six span units until setShowAll(true) is called.
 */
package com.kj2100.xheducation.adapter;

import android.annotation.SuppressLint;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.kj2100.xheducation.R;
import com.kj2100.xheducation.bean.UnionYearClassBean;
import com.kj2100.xheducation.dialog.InputScoreDialogFragment;

import java.util.List;

public class CourseYearsAdapter extends BaseMultiItemQuickAdapter<UnionYearClassBean.UnionYearObjectJsonListBean, BaseViewHolder> {


    /**
     * Same list object as getData(), so reads here see the adapter's current items.
     */
    private List<UnionYearClassBean.UnionYearObjectJsonListBean> years;
    private SparseBooleanArray selected;
    /**
     * False by default, which keeps the collapsed count in getItemCount.
     */
    private boolean showAll;
    /**
     * Used only to reach the support fragment manager for the score dialog.
     */
    private AppCompatActivity activity;

    public CourseYearsAdapter(AppCompatActivity activity, @Nullable List<UnionYearClassBean.UnionYearObjectJsonListBean> data) {
        super(data);
        // With null data years is the adapter's own empty list. With null or empty data no item
        // types, selection map or span lookup are set up.
        years = getData();
        if (data != null && data.size() > 0) {
            this.activity = activity;
            addItemType(0, R.layout.item_course_years);
            addItemType(1, R.layout.item_course_years);
            addItemType(2, R.layout.item_course_years_edit_score);
            selected = new SparseBooleanArray();
            if (data.size() > 0) {
                selected.append(0, true);
            }
            setSpanSizeLookup((gridLayoutManager, position) -> getSpanSize(data, gridLayoutManager, position));
        }
    }

    /**
     * Type 0 takes one span unit and every other type takes two; the same 1-or-2 weights drive the
     * collapsed count in getItemCount.
     */
    private static int getSpanSize(@Nullable List<UnionYearClassBean.UnionYearObjectJsonListBean> data, GridLayoutManager gridLayoutManager, int position) {
        int size;
        switch (data.get(position).getItemType()) {
            case 0:
                size = 1;
                break;
            case 1:
            default:
                size = 2;
                break;
        }
        return size;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void convert(BaseViewHolder helper, UnionYearClassBean.UnionYearObjectJsonListBean item) {
        bindItem(helper, item);
    }

    @SuppressLint("SetTextI18n")
    protected void bindItem(BaseViewHolder holder, UnionYearClassBean.UnionYearObjectJsonListBean item) {
        // Each click lambda captures this bind-time position, which is also the key into selected.
        int position = holder.getAdapterPosition();
        LinearLayout ll;
        TextView tv;
        switch (item.getItemType()) {
            case 0:
                ll = holder.getView(R.id.ll_item_course_years);
                // Setting the state on every bind keeps a recycled row from showing another row's
                // selection.
                ll.setSelected(selected.get(position));
                ll.setOnClickListener(v -> toggleSelection(position, ll, v));
                holder.setText(R.id.tv_year_item_course_years, item.getYearName())
                        .setText(R.id.tv_price_item_course_years, "¥ " + item.getYearCourseMoney());
                break;
            case 1:
                ll = holder.getView(R.id.ll_item_course_years);
                ll.setSelected(selected.get(position));
                ll.setOnClickListener(v -> selectSameYear(position, ll, v));
                holder.setText(R.id.tv_year_item_course_years, item.getYearName())
                        .setText(R.id.tv_price_item_course_years, "¥ " + item.getYearCourseMoney());
                break;
            case 2:
                ll = holder.getView(R.id.ll_item_course_years_edit_score);
                ll.setSelected(selected.get(position));
                ll.setOnClickListener(v -> toggleEditSelection(holder, position, ll, v));
                holder.setText(R.id.tv_year_item_course_years_edit_score, item.getYearName());
                TextView tvPrice = holder.getView(R.id.tv_price_item_course_years_edit_score);
                tvPrice.setText("¥ " + item.getYearCourseMoney());
                tv = holder.getView(R.id.tv_score_item_course_years_edit_score);
                // The score and price views are captured so that applyScore can update this row
                // directly when the dialog returns.
                tv.setOnClickListener(v -> onScoreClick(tv, tvPrice, item, v));
                break;
            default:
                break;
        }

    }

    private void toggleSelection(int position, LinearLayout ll, View v) {
        // For a key already present, SparseBooleanArray.append replaces the value as put does, so
        // this flips it; a missing key reads as false and becomes true.
        selected.append(position, !selected.get(position));
        ll.setSelected(selected.get(position));
        if (listener != null) {
            listener.onSelectChange();
        }
    }

    /**
     * Clears every item that shares the clicked year number, then sets the clicked one to the
     * opposite of its earlier state. With positions 2 and 3 both of year number X and position 2
     * selected, tapping 3 clears 2 and selects 3; tapping 3 again clears it. notifyDataSetChanged
     * then redraws the cleared rows.
     */
    private void selectSameYear(int position, LinearLayout ll, View v) {
        boolean before = selected.get(position);
        String num = years.get(position).getYearNum();
        for (int temp = 0; temp < years.size(); temp++) {
            if (TextUtils.equals(years.get(temp).getYearNum(), num)) {
                selected.append(temp, false);
            }
        }
        selected.append(position, !before);
        ll.setSelected(selected.get(position));
        notifyDataSetChanged();
        if (listener != null) {
            listener.onSelectChange();
        }
    }

    private void toggleEditSelection(BaseViewHolder holder, int position, LinearLayout ll, View v) {
        selected.append(holder.getAdapterPosition(),
                !selected.get(position));
        ll.setSelected(selected.get(position));
        if (listener != null) {
            listener.onSelectChange();
        }
    }

    private void onScoreClick(TextView tv, TextView tvPrice, UnionYearClassBean.UnionYearObjectJsonListBean item, View v) {
        showScoreDialog(tv, tvPrice, item);
    }

    private void showScoreDialog(TextView tv, TextView tvPrice, UnionYearClassBean.UnionYearObjectJsonListBean item) {
        InputScoreDialogFragment fragment = InputScoreDialogFragment.newInstance(item.getYearNum(), item.getYearCourseID());
        fragment.setListener((score, price) -> applyScore(tv, tvPrice, item, score, price));
        fragment.show(activity.getSupportFragmentManager(), "InputScoreDialogFragment");
    }

    /**
     * Writes the returned price into the bean as well as the text view, so the item data carries
     * the new price before the listener is told.
     */
    private void applyScore(TextView tv, TextView tvPrice, UnionYearClassBean.UnionYearObjectJsonListBean item, String score, String price) {
        tv.setText(score);
        tvPrice.setText("¥ " + price);
        item.setYearCourseMoney(price);
        if (listener != null) {
            listener.onSelectChange();
        }
    }

    @Override
    public int getItemCount() {
        if (showAll) {
            return super.getItemCount();
        } else {
            // Collapsing applies only with more than six items; with six or fewer, all are shown
            // even while showAll is false.
            if (years.size() > 6) {
                // collapsed: show items until they fill six span units
                int count = 0;
                int temp = 0;
                // Looks at most at the first six items, adding 1 unit for a type 0 item and 2 for
                // a type 1 or type 2 item, and stops once six units are reached. Types 0,0,1,0,2
                // give running totals 1,2,4,5,7, so five items show; six type 1 items give 2,4,6,
                // so three show.
                for (int i = 0; i < 6; i++) {
                    int type = years.get(i).getItemType();
                    if (type == 1 || type == 2) {
                        temp += 2;
                    } else {
                        temp += 1;
                    }
                    count++;
                    if (temp >= 6) {
                        break;
                    }
                }
                return count;
            } else {
                return super.getItemCount();
            }
        }
    }

    /**
     * Redraws the whole list because the item count switches between the collapsed and the full
     * length.
     */
    public void setShowAll(boolean showAll) {
        this.showAll = showAll;
        notifyDataSetChanged();
    }

    public interface SelectChangeListener {
        void onSelectChange();
    }

    /**
     * Returns the live map keyed by adapter position; it is null when the adapter was built with
     * null or empty data.
     */
    public SparseBooleanArray getSelected() {
        return selected;
    }

    private SelectChangeListener listener;

    public void setListener(SelectChangeListener listener) {
        this.listener = listener;
    }
}
