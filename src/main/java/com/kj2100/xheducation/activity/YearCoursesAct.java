/*
 * Lets the user pick a course year. The year list is fetched when the screen starts, and again
 * whenever the loading layout is tapped, and is shown in a grid. A tap saves that year and opens
 * the main screen. The server code 2044 sends the user to the open courses screen instead. Both
 * exits call finish, so Back does not return to this picker.
 */
package com.kj2100.xheducation.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.GridView;

import com.kj2100.xheducation.R;
import com.kj2100.xheducation.adapter.YearGridAdapter;
import com.kj2100.xheducation.base.BaseAct;
import com.kj2100.xheducation.bean.YearCoursesBean;
import com.kj2100.xheducation.http.ApiService;
import com.kj2100.xheducation.http.callback.ApiCallback;
import com.kj2100.xheducation.util.UserPrefs;
import com.kj2100.xheducation.view.LoadingLayout;

import java.util.List;

/**
 * 年度课程: 列出用户的课程年度, 选择后保存年度并进入主页; 没有年度课程(2044)时进入公开课
 */
public class YearCoursesAct extends BaseAct {

    private GridView yearGrid;
    private LoadingLayout loadingLayout;

    @Override
    protected void initView() {
        setTitleText("选择年度");
        yearGrid = (GridView) findViewById(R.id.gv_yearcourses);
        loadingLayout = (LoadingLayout) findViewById(R.id.lol_yearcourses);
        // After an error the loading layout shows its failure state, and tapping it sends the
        // request again.
        loadingLayout.setOnClickListener(v -> loadYearCourses());
    }

    @Override
    protected void initData() {
        loadYearCourses();
    }

    private void loadYearCourses() {
        ApiService.INSTANCE.getYearCourses()
                .enqueue(new ApiCallback<YearCoursesBean>(loadingLayout) {
                    @Override
                    public void onSuccess(YearCoursesBean yearCoursesBean) {
                        // The click listener captures years, so position indexes the same list the
                        // adapter shows.
                        final List<YearCoursesBean.CourseYearEntity> years = yearCoursesBean.getCourseYear();
                        yearGrid.setAdapter(new YearGridAdapter(years));
                        yearGrid.setOnItemClickListener((parent, view, position, id) -> {
                            // ApiService adds UserPrefs.getYearNum() to every request as YearNum,
                            // so requests made from the main screen carry the year saved here.
                            UserPrefs.saveYearNum(years.get(position).getYearNum());
                            startActivity(new Intent(YearCoursesAct.this, MainAct.class));
                            finish();
                        });
                    }

                    @Override
                    public void onError(String code, String error) {
                        // super runs first, so the loading layout shows its failure state even
                        // when the 2044 branch then leaves the screen.
                        super.onError(code, error);
                        if (TextUtils.equals(code, "2044")) {
                            //跳转到公开课
                            Intent intent = new Intent(YearCoursesAct.this, OpenCoursesActivity.class);
                            // Marks the origin so OpenCoursesActivity can tell it was opened from
                            // this picker.
                            intent.putExtra("action_where_from", "action_from_YearCoursesAct");
                            startActivity(intent);
                            finish();
                        }
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_yearcourses;
    }
}
