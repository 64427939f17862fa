/*
 * Shows the open-course purchase page, where the user picks year classes and textbooks and sees a
 * combined price before going on to order submission. loadOpenCourses fetches one response that
 * fills two lists: the year-class list, handled by CourseYearsAdapter, and the textbook list,
 * handled by BookListAdapter and filtered by a chosen year. Each adapter's change listener
 * recomputes its own subtotal field, yearClassTotal or bookTotal. Both paths end in refreshTotal,
 * which shows the sum and enables submit only while something is selected. submitOrder passes the
 * selections and both subtotals to SubmitOrderAct.
 */
package com.kj2100.xheducation.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.qqtheme.framework.picker.SinglePicker;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.kj2100.xheducation.R;
import com.kj2100.xheducation.adapter.BookListAdapter;
import com.kj2100.xheducation.adapter.CourseYearsAdapter;
import com.kj2100.xheducation.util.MoneyUtils;
import com.kj2100.xheducation.util.ToastHelper;
import com.kj2100.xheducation.base.BaseAct;
import com.kj2100.xheducation.bean.BookOrderBean;
import com.kj2100.xheducation.bean.UnionYearClassBean;
import com.kj2100.xheducation.http.ApiService;
import com.kj2100.xheducation.http.callback.ApiCallback;
import com.kj2100.xheducation.view.LoadingLayout;
import com.kj2100.xheducation.view.itemdecoration.MultiItemDecorration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

/**
 * @类描述：公开课页面
 */
public class OpenCoursesActivity extends BaseAct implements View.OnClickListener {

    private LinearLayout alertLayout;
    private TextView yearListTitle;
    private LinearLayout moreYearLayout;
    private CourseYearsAdapter courseYearsAdapter;

    private TextView bookYearText;
    private TextView bookListTitle;
    /**
     * Distinct book years from bookCourseList; a TreeSet keeps them in ascending string order, so
     * the last element is the newest year.
     */
    private TreeSet<String> yearSet;

    private LinearLayout selectYearLayout;
    private TextView sumText;
    private Button submitButton;

    private RecyclerView yearListView;
    private RecyclerView bookListView;
    private LoadingLayout loadingLayout;

    private ArrayList<MultiItemEntity> bookItems;
    private BookListAdapter bookListAdapter;
    /**
     * Full textbook response; refreshBookList filters it by the year shown in bookYearText instead
     * of keeping a copy per year.
     */
    private List<UnionYearClassBean.UnionYearBookIDAndCourseIDJsonListBean> bookCourseList;

    /**
     * Subtotals kept apart so that each adapter's listener can recompute only its own part, and
     * refreshTotal adds them.
     */
    private double bookTotal;
    private double yearClassTotal;
    /**
     * Stays null when the response has no year classes, and refreshTotal and submitOrder check for
     * that.
     */
    private ArrayList<UnionYearClassBean.UnionYearObjectJsonListBean> selectedYearClasses;

    @Override
    protected void initWindow() {
        // 不使用透明状态栏
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    @Override
    protected void initView() {
        setTitleText(getTitle());
        loadingLayout = findViewById(R.id.lol_open_courses);

        alertLayout = findViewById(R.id.ll_alert_activity_open_courses);

        yearListTitle = findViewById(R.id.tv_year_list_title_activity_open_courses);
        moreYearLayout = findViewById(R.id.ll_more_year_activity_open_courses);
        bookYearText = findViewById(R.id.tv_book_year_activity_open_courses);
        bookListTitle = findViewById(R.id.tv_book_list_title_activity_open_courses);

        selectYearLayout = findViewById(R.id.ll_select_year_activity_open_courses);
        sumText = findViewById(R.id.tv_sum_activity_open_courses);
        submitButton = findViewById(R.id.btn_submit_activity_open_courses);

        submitButton.setOnClickListener(this);
        selectYearLayout.setOnClickListener(this);
        moreYearLayout.setOnClickListener(this);

        yearListView = findViewById(R.id.rv_year_list_activity_open_courses);
        yearListView.addItemDecoration(new MultiItemDecorration());

        bookListView = findViewById(R.id.rv_book_list_activity_open_courses);
        bookListView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    }

    @Override
    protected void handleIntent(Intent intent) {
        // The alert banner is shown only when the caller passes this exact flag; if the extra is
        // missing, TextUtils.equals is false and the banner stays hidden.
        String flag = intent.getStringExtra("action_where_from");
        if (TextUtils.equals("action_from_YearCoursesAct", flag)) {
            alertLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initData() {
        loadOpenCourses();
    }

    private void loadOpenCourses() {
        // Passing loadingLayout lets ApiCallback drive the loading, empty and error states of the
        // page.
        ApiService.INSTANCE.getOpenCourses().enqueue(new ApiCallback<UnionYearClassBean>(loadingLayout) {
            @Override
            public void onSuccess(UnionYearClassBean unionYearClassBean) {
                List<UnionYearClassBean.UnionYearObjectJsonListBean> yearClasses = unionYearClassBean.getUnionYearObjectJsonList();
                // With no year classes the whole year section is hidden and courseYearsAdapter
                // stays null, so the "more" click can never reach it.
                if (yearClasses == null || yearClasses.size() == 0) {
                    moreYearLayout.setVisibility(View.GONE);
                    yearListView.setVisibility(View.GONE);
                    yearListTitle.setVisibility(View.GONE);
                } else {
                    // The "more years" control is hidden when there are six or fewer entries.
                    if (yearClasses.size() <= 6) {
                        moreYearLayout.setVisibility(View.GONE);
                    }

                    courseYearsAdapter = new CourseYearsAdapter(OpenCoursesActivity.this, yearClasses);
                    courseYearsAdapter.setListener(this::onYearClassChanged);
                    yearListView.setAdapter(courseYearsAdapter);

                    // This list must exist before the first calculateYearClassTotal, which clears
                    // it and adds to it; the first call shows a zero subtotal and the initial
                    // submit state.
                    selectedYearClasses = new ArrayList<>();
                    calculateYearClassTotal();
                }

                bookCourseList = unionYearClassBean.getUnionYearBookIDAndCourseIDJsonList();
                if (bookCourseList == null || bookCourseList.size() <= 0) {
                    selectYearLayout.setVisibility(View.GONE);
                    bookListTitle.setVisibility(View.GONE);
                } else {
                    // The first shown year is the largest: for {"2017","2018","2019"},
                    // descendingIterator().next() returns "2019", so refreshBookList starts on
                    // that year.
                    buildYearSet();
                    if (yearSet != null && yearSet.size() > 0) {
                        bookYearText.setText(yearSet.descendingIterator().next());
                    }

                    bookItems = new ArrayList<>();
                    bookListAdapter = new BookListAdapter(bookItems);
                    bookListAdapter.setListener(this::onBookChanged);
                    // bookYearText must already hold a year here, because refreshBookList compares
                    // each entry against that text.
                    refreshBookList();
                    bookListView.setAdapter(bookListAdapter);
                    // expandAll runs only on this first load; after a pick in the year picker,
                    // refreshBookList resets every group to collapsed.
                    bookListAdapter.expandAll();
                }
            }

            // These helpers belong to the anonymous callback, so the method references above bind
            // to it, and they reach the activity's fields through the outer instance.
            private void onYearClassChanged() {
                calculateYearClassTotal();
            }

            private void onBookChanged() {
                calculateBookTotal(bookListAdapter.getSelectedOrders());
            }
        });
    }

    /**
     * Rebuilt from scratch on each load, so duplicate years across entries collapse into one
     * element.
     */
    private void buildYearSet() {
        yearSet = new TreeSet<>();
        for (UnionYearClassBean.UnionYearBookIDAndCourseIDJsonListBean courseBean : bookCourseList) {
            yearSet.add(courseBean.getBookCourseYearNum());
        }
    }

    /**
     * Reuses the same bookItems list that the adapter holds, clearing and refilling it in place,
     * so notifyDataSetChanged is enough to redraw.
     */
    private void refreshBookList() {
        bookItems.clear();
        for (UnionYearClassBean.UnionYearBookIDAndCourseIDJsonListBean courseBean : bookCourseList) {
            // TextUtils.equals compares the CharSequence contents, so the String year matches the
            // TextView text.
            if (TextUtils.equals(courseBean.getBookCourseYearNum(), bookYearText.getText())) {
                // Each matching entry gets its data list as expandable children and starts
                // collapsed.
                courseBean.setSubItems(courseBean.getUnionYearBookIDAndCourseIDJson_Datalist());
                courseBean.setExpanded(false);

                bookItems.add(courseBean);
            }
        }

        bookListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit_activity_open_courses:
                submitOrder();
                break;
            // courseYearsAdapter is non-null here because this control is visible only when year
            // classes were loaded.
            case R.id.ll_more_year_activity_open_courses:
                // 显示剩余课程
                courseYearsAdapter.setShowAll(true);
                moreYearLayout.setVisibility(View.GONE);
                break;
            case R.id.ll_select_year_activity_open_courses:
                showYearPicker();
                break;
        }
    }

    private void submitOrder() {
        Intent intent = new Intent(this, SubmitOrderAct.class);
        Bundle bundle = new Bundle();

        if (bookListAdapter != null) {
            SparseArray<BookOrderBean> orders = bookListAdapter.getSelectedOrders();
            // Extras are added only for non-empty selections, so the receiving screen sees a
            // missing key instead of an empty collection.
            if (orders != null && orders.size() > 0) {
                bundle.putSparseParcelableArray("action_book_order", orders);
            }
        }
        if (selectedYearClasses != null && selectedYearClasses.size() > 0) {
            bundle.putParcelableArrayList("action_class_year_order", selectedYearClasses);
        }

        // Both prices are always sent, even when zero.
        bundle.putDouble("action_class_year_order_price", yearClassTotal);
        bundle.putDouble("action_book_order_price", bookTotal);
        intent.putExtras(bundle);

        startActivity(intent);
    }

    /**
     * 选择年份
     */
    public void showYearPicker() {
        // Does nothing until a textbook response with at least one year has been loaded.
        if (yearSet == null || yearSet.size() <= 0) return;

        ArrayList<String> yearList = new ArrayList<>(yearSet);
        // Reversed so the picker lists the newest year first; for {"2017","2018"} the list becomes
        // ["2018","2017"].
        Collections.reverse(yearList);

        SinglePicker<String> yearPicker = new SinglePicker<>(this, yearList);
        yearPicker.setCanLoop(true);
        yearPicker.setTopLineHeight(1);
        yearPicker.setCanceledOnTouchOutside(true);
        yearPicker.setTopLineVisible(false);
        yearPicker.setOffset(2);
        yearPicker.setDividerConfig(null);
        yearPicker.setUseWeight(true);
        yearPicker.setWeightWidth(0.0F);
        yearPicker.setContentPadding(0, 20);
        yearPicker.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
        yearPicker.setTextSize(18);
        yearPicker.getRootView().setBackgroundColor(ContextCompat.getColor(this, R.color.grey));
        yearPicker.setBackgroundColor(Color.WHITE);
        yearPicker.setOnItemPickListener(this::onYearPicked);
        yearPicker.show();

        // Button colours are set after show(), so the buttons exist by the time they are styled.
        yearPicker.getCancelButton().setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
        yearPicker.getSubmitButton().setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
    }

    /**
     * Only the visible book list changes here; bookTotal is recomputed by the adapter's listener,
     * not by this method.
     */
    private void onYearPicked(int index, String item) {
        bookYearText.setText(item);
        refreshBookList();
    }

    /**
     * 教材购买合计
     */
    private void calculateBookTotal(SparseArray<BookOrderBean> selectedOrders) {
        // The total is rebuilt from the full selection each time rather than adjusted by the
        // change, so removed orders drop out.
        bookTotal = 0;

        //遍历购买清单
        for (int idx = 0; idx < selectedOrders.size(); idx++) {
            BookOrderBean orderBean = selectedOrders.valueAt(idx);
            // The price is a String; a value that does not parse throws NumberFormatException.
            double bookPrice = Double.parseDouble(orderBean.getBookBean().getBookMoney());
            int orderCount = orderBean.getCount();
            // For price "12.50" and count 2 this adds 25.0.
            bookTotal += orderCount * bookPrice;
        }

        refreshTotal();
    }

    /**
     * 年班课合计
     */
    private void calculateYearClassTotal() {
        // Recomputed from the adapter's current checked states on every change, starting from an
        // empty list and a zero total.
        yearClassTotal = 0;
        selectedYearClasses.clear();

        List<UnionYearClassBean.UnionYearObjectJsonListBean> years = courseYearsAdapter.getData();
        SparseBooleanArray checkedStates = courseYearsAdapter.getSelected();
        // With no checked states, or no data, the total stays 0 and the selection empty, and
        // refreshTotal still runs.
        if (checkedStates != null && checkedStates.size() > 0 && years.size() > 0) {
            //遍历勾选状态
            for (int idx = 0; idx < years.size(); idx++) {
                UnionYearClassBean.UnionYearObjectJsonListBean yearClassBean = years.get(idx);
                // The adapter's data and the check states are matched by position, and
                // SparseBooleanArray.get returns false for a position that is absent.
                boolean isSelected = checkedStates.get(idx);
                if (isSelected) {
                    double yearPrice = Double.parseDouble(yearClassBean.getYearCourseMoney());
                    // A selected class with price 0 or less is neither counted nor added to the
                    // selection, and a toast is shown instead. For two checked classes priced
                    // "300" and "200", the total is 500.0.
                    if (yearPrice > 0) {
                        yearClassTotal += yearPrice;
                        this.selectedYearClasses.add(yearClassBean);
                    } else {
                        ToastHelper.showToastInContext(this, "请填入分数");
                    }

                } else {
                    this.selectedYearClasses.remove(yearClassBean);
                }
            }
        }

        refreshTotal();
    }

    private void refreshTotal() {
        // Both subtotals can be zero here while something is still selected, for example a class
        // that was skipped above, so the button state is decided from the selections, not from the
        // amount.
        double amountToPay = yearClassTotal + bookTotal;

        sumText.setText(MoneyUtils.formatPrice(amountToPay));

        // 是否可以提交购买
        if ((selectedYearClasses == null || selectedYearClasses.size() == 0)
                && (bookListAdapter == null || bookListAdapter.getSelectedOrders() == null || bookListAdapter.getSelectedOrders().size() == 0)) {
            submitButton.setEnabled(false);
        } else {
            submitButton.setEnabled(true);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_open_courses;
    }
}
