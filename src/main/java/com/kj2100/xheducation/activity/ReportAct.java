package com.kj2100.xheducation.activity;

import android.animation.ObjectAnimator;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.kj2100.xheducation.R;
import com.kj2100.xheducation.base.BaseAct;
import com.kj2100.xheducation.bean.ReportCourseBean;
import com.kj2100.xheducation.util.DataEncoder;
import com.kj2100.xheducation.util.Md5Util;
import com.kj2100.xheducation.util.NetworkStatus;
import com.kj2100.xheducation.util.ToastHelper;
import com.kj2100.xheducation.view.LoadingLayout;

import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ReportAct extends BaseAct {

    private TextView tvName;
    private TextView tvIdCard;
    private TextView tvKjIdCard;
    private TextView tvArea;
    private TextView tvYear;
    private TextView tvState;
    private TextView tvTime;
    private TextView tvCourseName;
    private LoadingLayout loadingLayout;
    private ArrayList<ReportCourseBean> reportCourses;
    private RelativeLayout rlReport;
    private String userId;

    @Override
    protected void initView() {
        setTitleText("成绩单查询");

        tvName = (TextView) findViewById(R.id.tv_report_name);
        tvIdCard = (TextView) findViewById(R.id.tv_report_idcard);
        tvKjIdCard = (TextView) findViewById(R.id.tv_report_kjidcard);
        tvArea = (TextView) findViewById(R.id.tv_report_area);
        tvYear = (TextView) findViewById(R.id.tv_report_year);
        tvState = (TextView) findViewById(R.id.tv_report_state);
        tvTime = (TextView) findViewById(R.id.tv_report_time);
        tvCourseName = (TextView) findViewById(R.id.tv_report_coursename);
        loadingLayout = (LoadingLayout) findViewById(R.id.lol_report);
        rlReport = (RelativeLayout) findViewById(R.id.rl_report);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_report;
    }

    @Override
    protected void initData() {
        String result = getIntent().getStringExtra("result");
        int length = result.length();

        if (length >= 14) {
            if (TextUtils.equals("www.xy.example", TextUtils.substring(result, 0, 14))) {

                Uri uri = Uri.parse(result);
                userId = uri.getQueryParameter("U");

                loadReport();
            } else {
                loadingLayout.setLoadFail("扫描内容：" + result + "\n非成绩单二维码！请注意！");
            }
        } else {
            loadingLayout.setLoadFail("扫描内容：" + result + "\n非成绩单二维码！请注意！");
        }
    }

    private void loadReport() {
        if (!NetworkStatus.isNetworkAvailable(this)) {
            loadingLayout.setLoadFail("没有网络,请联网后点击重新加载");
            return;
        }
        RequestParams requestParams = new RequestParams("http://api.xy.example/YearCourses.asmx/SelectStudentLessonPassYear");
        requestParams.addParameter("UserID", userId);
        String key = Md5Util.md5Hex("API_KEY_SALT_PLACEHOLDER");
        requestParams.addParameter("Key", key);
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                JsonObject jsonObject = new JsonParser().parse(result).getAsJsonObject();
                String code = jsonObject.get("Code").getAsString();
                String msg = jsonObject.get("Msg").getAsString();
                if (TextUtils.equals(code, "0")) {
                    JsonObject data = jsonObject.get("Data").getAsJsonObject();
                    tvName.setText(data.get("UserName").getAsString());
                    tvIdCard.setText(String.format(getResources().getString(R.string.str_idcard), data.get("IDCard").getAsString()));
                    String kjid = data.get("KJNO").getAsString();
                    tvKjIdCard.setText(String.format(getResources().getString(R.string.str_kjid), kjid));
                    tvArea.setText(String.format(getResources().getString(R.string.str_areaname), data.get("AreaName").getAsString()));

                    Gson gson = new Gson();
                    reportCourses = new ArrayList<>();
                    JsonArray array = data.get("StudentExamePassLearning_List").getAsJsonArray();
                    int size = array.size();
                    ReportCourseBean reportCourseBean;
                    for (int i = 0; i < size; i++) {
                        JsonObject courseObject = array.get(i).getAsJsonObject();
                        reportCourseBean = gson.fromJson(courseObject, ReportCourseBean.class);
                        reportCourses.add(reportCourseBean);
                    }
                    // 年度菜单在 onCreateOptionsMenu 中重建 (菜单可能还没创建)
                    invalidateOptionsMenu();
                    //默认展示第一个
                    if (reportCourses.size() > 0) {
                        showCourse(0);
                    }
                    loadingLayout.setVisibility(View.GONE);
                } else {
                    loadingLayout.setLoadFail(msg);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                loadingLayout.showLoadFail();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_moreyears, menu);
        for (int i = 0; reportCourses != null && i < reportCourses.size(); i++) {
            menu.add(0, i, 0, reportCourses.get(i).getYearNum());
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();
        if (itemId == R.id.menu_moreyears) {
            if (reportCourses != null) {
                if (reportCourses.size() <= 1) {
                    ToastHelper.showToastInContext(this, "没有更多年度");
                }
            } else {
                ToastHelper.showToastInContext(this, "没有查到相关信息");
            }
        } else if (itemId != android.R.id.home) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(rlReport, "rotationY", 0, 360);
            animator.setDuration(500);
            animator.start();

            showCourse(item.getItemId());
        }

        return super.onOptionsItemSelected(item);
    }

    private void showCourse(int index) {
        loadingLayout.setVisibility(View.VISIBLE);
        ReportCourseBean reportCourseBean = reportCourses.get(index);
        tvTime.setText("合格时间：" + reportCourseBean.getQualified_Time());
        tvState.setText("合格状态：" + reportCourseBean.getQualified_State());
        tvYear.setText("培训年度：" + reportCourseBean.getYearNum());
        tvCourseName.setText(Html.fromHtml(DataEncoder.decode(reportCourseBean.getLearning_Courses())));
        loadingLayout.setVisibility(View.GONE);
    }
}
