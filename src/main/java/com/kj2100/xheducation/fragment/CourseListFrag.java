/*
 * Shows one year's courses grouped by course type in an expandable list. A header shows the year's
 * introduction, and a footer holds the exam entry button, the pass button and the pass score. It
 * reads the user, year and union ids from the host activity's intent and falls back to the
 * logged-in user's stored values. It then posts these ids, with an MD5 key, to a course service
 * and builds the groups from the JSON reply. Tapping a course or the exam button forwards the same
 * three ids to the next screen, and tapping the failure layout retries the request. The last
 * instance to run initListeners is kept in a static field, so loadCourses can be called on it from
 * outside.
 */
package com.kj2100.xheducation.fragment;

import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.kj2100.xheducation.R;
import com.kj2100.xheducation.activity.CourseChapterAct;
import com.kj2100.xheducation.activity.ExamInstructionsAct;
import com.kj2100.xheducation.adapter.CourseExpandableAdapter;
import com.kj2100.xheducation.util.Md5Util;
import com.kj2100.xheducation.util.NetworkStatus;
import com.kj2100.xheducation.util.UserPrefs;
import com.kj2100.xheducation.util.DataEncoder;
import com.kj2100.xheducation.base.BaseFrag;
import com.kj2100.xheducation.bean.CourseListBean;
import com.kj2100.xheducation.bean.UserShareBean;
import com.kj2100.xheducation.view.LoadingLayout;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class CourseListFrag extends BaseFrag implements View.OnClickListener {

    // 可扩展列表
    private ExpandableListView courseListView;
    // 课程列表分组名称
    private List<String> groupNames;
    // 课程列表子列表
    private List<List<CourseListBean.CourseTypeListEntity.CourseListEntity>> courseLists;
    // 进入考试按钮
    private Button examButton;
    // 已通过考核按钮
    private Button passExamButton;
    // 加载异常层
    private LoadingLayout loadingLayout;
    // 年度简介视图
    private TextView yearInfoView;
    // 考试通过分数视图
    private TextView passScoreView;

    private CourseExpandableAdapter courseAdapter;

    private String userId;

    private String yearNum;

    private String unionId;

    /**
     * Set in initListeners and replaced by each newer instance, so it points only at the latest
     * fragment.
     */
    private static CourseListFrag currentInstance;

    @Override
    protected void initViews(View layout) {
        TextView tvTitle = (TextView) layout.findViewById(R.id.toolbar_title);
        // The title is the stored year number followed by fixed text.
        tvTitle.setText(UserPrefs.getYearNum() + "\u5e74\u8bfe\u7a0b");

        courseListView = (ExpandableListView) layout.findViewById(R.id.expand_course);
        // 去掉默认的indicator
        courseListView.setGroupIndicator(null);
        // EL添加headerView
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // The inflated header is cast straight to TextView, so the root of header_courselist must
        // be a TextView.
        yearInfoView = (TextView) inflater.inflate(R.layout.header_courselist, courseListView, false);
        courseListView.addHeaderView(yearInfoView);
        // EL添加footerView，这里footer view 上添加考试控件
        View footerView = inflater.inflate(R.layout.footer_courselist, courseListView, false);
        examButton = (Button) footerView.findViewById(R.id.btn_courselist_intoexam);
        passScoreView = (TextView) footerView.findViewById(R.id.tv_course_passscore);
        passExamButton = (Button) footerView.findViewById(R.id.btn_courselist_exampass);
        // The header and footer are added here, before loadCourses sets the adapter, as older
        // ListView versions require.
        courseListView.addFooterView(footerView);

        loadingLayout = (LoadingLayout) layout.findViewById(R.id.lol_courselist_loadfail);
    }

    /**
     * 返回最近初始化的实例
     *
     * @return
     */
    public static CourseListFrag getInstance() {
        return currentInstance;
    }

    @Override
    protected void initData() {
        examButton.setOnClickListener(this);
        loadingLayout.setOnClickListener(this);
        courseListView.setOnChildClickListener(this::onChildClick);
    }

    /**
     * 可扩展组件的onChild点击
     * @param parent ExpandableListView
     * @param v View
     * @param groupPosition int
     * @param childPosition int
     * @param id long
     * @return boolean
     */
    private boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Prefixing "" turns the course id into a String for the intent extra, whatever its
        // numeric type.
        String courseId = "" +
                courseLists.get(groupPosition).get(childPosition).getCourseID();
        Intent intent = new Intent(getActivity(), CourseChapterAct.class);
        intent.putExtra("UserID", userId);
        intent.putExtra("YearNum", yearNum);
        intent.putExtra("UnionID", unionId);
        intent.putExtra("CourseID", courseId);
        startActivity(intent);
        // Returning false leaves the click unconsumed by this handler.
        return false;
    }

    @Override
    protected void initListeners() {
        currentInstance = this;
        /* activity中获取值 */
        Intent intent = getActivity().getIntent();
        userId = intent.getStringExtra("UserID");
        yearNum = intent.getStringExtra("YearNum");
        // A missing UnionID defaults to 1 and becomes "1". That value triggers the fallback below.
        unionId = "" + intent.getIntExtra("UnionID", 1);
        /* 考核入口控件修改 */
        if (TextUtils.equals("0", UserPrefs.getUserInfo().getIsExamTest())
                || !TextUtils.equals("1", UserPrefs.getUserInfo().getExamTestType())) {
            examButton.setVisibility(View.GONE);
        }
        /* 没有传递数据时使用当前登录用户信息 */
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(yearNum) || TextUtils.equals(unionId, "1")) {
            UserShareBean userShareBean = UserPrefs.getUserInfo();
            userId = userShareBean.getS_ID();
            unionId = "" + userShareBean.getUnionID();
            yearNum = UserPrefs.getYearNum();
        }
        loadCourses();
    }
    /**
     * 请求课程信息
     */
    public void loadCourses() {
        // When offline, only the failure text is set and no request is made. Tapping the layout
        // later runs loadCourses again.
        if (!NetworkStatus.isNetworkAvailable(activity)) {
            loadingLayout.setLoadFail("\u6ca1\u6709\u7f51\u7edc,\u8bf7\u8054\u7f51\u540e\u70b9\u51fb\u91cd\u65b0\u52a0\u8f7d");
            return;
        }
        RequestParams params = new RequestParams("http://api.courses.example/YearCourses.asmx/GetYearUnionCoursesScores");
        params.addParameter("UserID", userId);
        params.addParameter("YearNum", yearNum);
        params.addParameter("UnionID", unionId);
        // The Key parameter is the MD5 hex digest of a fixed string and is sent with every
        // request.
        String key = Md5Util.md5Hex("API_KEY_PLACEHOLDER");
        params.addParameter("Key", key);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // 获得结果初始化
                groupNames = new ArrayList<>();
                courseLists = new ArrayList<>();

                JsonObject jsonObject = new JsonParser().parse(result).getAsJsonObject();
                String code = jsonObject.get("Code").getAsString();
                // Code "0" means the reply is valid and Data holds the course bean. Any other code
                // shows the server's Msg in the failure layout.
                if (TextUtils.equals(code, "0")) {
                    CourseListBean courseListBean = new Gson()
                            .fromJson(jsonObject.get("Data").getAsJsonObject(), CourseListBean.class);
                    // 课程分组及各组课程列表
                    List<CourseListBean.CourseTypeListEntity> courseTypeList = courseListBean.getCourseTypeList();
                    // Each course type adds its name and its course list at the same index,
                    // keeping both lists aligned for the adapter.
                    for (int i = 0; i < courseTypeList.size(); i++) {
                        String courseTypeName = courseTypeList.get(i).getCourseTypeName();
                        groupNames.add(courseTypeName);
                        List<CourseListBean.CourseTypeListEntity.CourseListEntity> courseList = courseTypeList.get(i).getCourseList();
                        courseLists.add(courseList);
                    }
                    // 年度简介
                    String yearInfo = courseListBean.getYearInfo();
                    // YearInfo is decoded by DataEncoder first, then rendered as HTML in the
                    // header.
                    yearInfoView.setText(Html.fromHtml(DataEncoder.decode(yearInfo)));

                    courseAdapter = new CourseExpandableAdapter(getActivity(), groupNames, courseLists);
                    courseListView.setAdapter(courseAdapter);

                    // The failure layout is hidden only on this path. A non-zero code leaves it
                    // visible with the message.
                    loadingLayout.setVisibility(View.GONE);
                    /* 考试按钮相关状态设置 */
                    // 判断是否显示考试按钮
                    if (!TextUtils.equals(UserPrefs.getExamTestType(),"1")) {
                        examButton.setVisibility(View.GONE);
                    }
                    // 判断是否开启入口考核
                    if (courseListBean.getCanTest() == 1) {
                        examButton.setEnabled(true);
                    }
                    // 判断是否通过本年度考核
                    if (courseListBean.getCyearCompleted() == 1) {
                        passExamButton.setEnabled(true);
                        passExamButton.setText("\u672c\u5e74\u5ea6\u5df2\u901a\u8fc7");
                        // 显示通过分数
                        String passScore = courseListBean.getPassScore();
                        // A score of "0" is not displayed; the score view keeps its current text.
                        if (!TextUtils.equals(passScore, "0")) {
                            passScoreView.setText("\u60a8\u7684\u901a\u8fc7\u5206\u6570\uff1a" + passScore);
                        }
                        // 通过考核,隐藏考试按钮
                        examButton.setVisibility(View.GONE);
                    }
                } else {
                    // 显示后台返回的错误信息
                    String msg = jsonObject.get("Msg").getAsString();
                    loadingLayout.setLoadFail(msg);
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed request shows the layout's generic failure state and makes it visible
                // again. Tapping it retries.
                loadingLayout.showLoadFail();
                loadingLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinished() {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_courselist_intoexam:
                // 跳转到考试指南
                Intent intent = new Intent(getActivity(), ExamInstructionsAct.class);
                intent.putExtra("UserID", userId);
                intent.putExtra("YearNum", yearNum);
                intent.putExtra("UnionID", unionId);
                startActivity(intent);
                break;
            case R.id.lol_courselist_loadfail:
                // A retry shows the loading state and then posts again with the same stored ids.
                loadingLayout.showLoading();
                loadCourses();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_courselist;
    }
}
