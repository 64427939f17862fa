/*
 * Loads the user's annual exam paper, turns each question into one ViewPager page, and submits all
 * answers in one request. showPaper walks the paper section by section. For each question it
 * creates an answer entry and an answered flag, and that question's option-click listener updates
 * both in place. The scantron adapter reads the flags map in topicTypes order, and submitAnswers
 * serialises the answer list. The start time is taken when initData runs and is sent with the end
 * time on submission. After a score is shown, the course list screen is reloaded.
 */
package com.kj2100.xheducation.activity;

import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.kj2100.xheducation.R;
import com.kj2100.xheducation.adapter.BaseListAdapter;
import com.kj2100.xheducation.adapter.ExamPaperAdapter;
import com.kj2100.xheducation.adapter.ScantronAdapter;
import com.kj2100.xheducation.adapter.ViewHolder;
import com.kj2100.xheducation.base.BaseAct;
import com.kj2100.xheducation.bean.ExamPaperBean;
import com.kj2100.xheducation.bean.SubmitAnswerResultBean;
import com.kj2100.xheducation.fragment.CourseListFrag;
import com.kj2100.xheducation.http.HttpUrlParams;
import com.kj2100.xheducation.util.Md5Util;
import com.kj2100.xheducation.util.NetworkStatus;
import com.kj2100.xheducation.util.TimeUtil;
import com.kj2100.xheducation.util.ToastHelper;
import com.kj2100.xheducation.util.UserPrefs;
import com.kj2100.xheducation.view.LoadingLayout;
import com.kj2100.xheducation.view.OptionView;
import com.kj2100.xheducation.view.StatusButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 年度考核试卷: 每题一页, 答题卡按题型列出已答的题并跳转, 交卷后显示成绩
 */
public class ExamPaperAct extends BaseAct implements View.OnClickListener {

    private LoadingLayout loadingLayout;
    private ViewPager viewPager;
    private ListView scantronView;
    private TextView infoText;
    private TextView resultText;
    private StatusButton submitButton;
    /**
     * One page per question, in section order and then question order; answers is filled in the
     * same order, so page i and answers.get(i) belong to the same question.
     */
    private List<View> pageViews = new ArrayList<>();
    /**
     * Section type names in paper order; this gives the scantron its section order, since the
     * HashMap keeps none.
     */
    private List<String> topicTypes = new ArrayList<>();
    // 每种题型各题是否已作答
    private Map<String, List<Boolean>> answered = new HashMap<>();
    /**
     * One entry per question, created with an empty option string, so unanswered questions are
     * still sent.
     */
    private List<SubmitAnswerResultBean.AnswerResultsEntity> answers = new ArrayList<>();
    private String startTime;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exampaper;
    }

    @Override
    protected void initView() {
        setTitleText("年度考核");
        loadingLayout = (LoadingLayout) findViewById(R.id.lol_exampaper);
        viewPager = (ViewPager) findViewById(R.id.vp_exampaper);
        scantronView = (ListView) findViewById(R.id.lv_exampaper_scantron);
        infoText = (TextView) findViewById(R.id.tv_exampaper_info);
        resultText = (TextView) findViewById(R.id.tv_exampaper_result);
        submitButton = (StatusButton) findViewById(R.id.btn_exampaper_submit);
        submitButton.setOnClickListener(this);
        findViewById(R.id.btn_exampaper_scantron).setOnClickListener(this);
        loadingLayout.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Taken before the paper request, so loading time counts toward the exam time reported on
        // submission.
        startTime = TimeUtil.getCurrentDateTime();
        loadPaper();
    }

    private void loadPaper() {
        if (!NetworkStatus.isNetworkAvailable(this)) {
            loadingLayout.setLoadFail("没有网络,请联网后点击重新加载");
            return;
        }
        RequestParams params = new RequestParams(HttpUrlParams.YEAREXAMEPAPER);
        params.addParameter("UserID", UserPrefs.getSid());
        params.addParameter("YearNum", UserPrefs.getYearNum());
        params.addParameter("UnionID", UserPrefs.getUnionId());
        params.addParameter("Key", Md5Util.md5Hex("API_KEY_PLACEHOLDER"));
        // The paper is fetched with GET, while submission uses POST with a single JSON parameter.
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                JsonObject json = new JsonParser().parse(result).getAsJsonObject();
                // Code "0" means success; any other value shows Msg on the loading layer, which
                // can be tapped to retry.
                if (TextUtils.equals(json.get("Code").getAsString(), "0")) {
                    showPaper(new Gson().fromJson(json.get("Data"), ExamPaperBean.class));
                    loadingLayout.setVisibility(View.GONE);
                } else {
                    loadingLayout.setLoadFail(json.get("Msg").getAsString());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                loadingLayout.showLoadFail();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    private void showPaper(ExamPaperBean paper) {
        // Header with the candidate's name, ID card number and allowed time in minutes, separated
        // by double tabs.
        infoText.setText("考生姓名：" + paper.getUserName() + "\t\t身份证号：" + paper.getIdCard()
                + "\t\t考试时间：" + paper.getTestTime() + "分钟");
        for (ExamPaperBean.PaperQuestionListEntity section : paper.getPaperQuestionList()) {
            topicTypes.add(section.getTopicType());
            List<Boolean> flags = new ArrayList<>();
            // The flags list goes into the map while still empty and is filled by reference in the
            // loop below.
            answered.put(section.getTopicType(), flags);
            for (ExamPaperBean.PaperQuestionListEntity.QuestionsListEntity question : section.getQuestionsList()) {
                SubmitAnswerResultBean.AnswerResultsEntity answer = new SubmitAnswerResultBean.AnswerResultsEntity();
                // The subject id is sent as a string.
                answer.setQuestionId(question.getSubjectID() + "");
                answer.setSubmitOptions("");
                // index is read before the add, so it is this question's position within its
                // section: the third question of a section gets index 2.
                int index = flags.size();
                flags.add(false);
                // Inflated with attachToRoot false, so the pager's layout params apply but the
                // view is not added to the pager here.
                View view = getLayoutInflater().inflate(R.layout.vp_chapterexamitem, viewPager, false);
                ((TextView) view.findViewById(R.id.tv_chapterexam_topic))
                        .setText(section.getTopicType() + "：" + question.getSubjectTitle());
                ListView optionsView = (ListView) view.findViewById(R.id.lv_chapterexam_option);
                optionsView.setAdapter(new BaseListAdapter<ExamPaperBean.PaperQuestionListEntity.QuestionsListEntity.OptionSelectionListEntity>(
                        this, question.getOptionSelectionList(), R.layout.item_option) {
                    @Override
                    public void convert(ViewHolder holder, ExamPaperBean.PaperQuestionListEntity.QuestionsListEntity.OptionSelectionListEntity option, int position) {
                        OptionView optionView = (OptionView) holder.findView(R.id.optionView);
                        optionView.setOptionName(option.getOptionsName());
                        optionView.setOptionValue(option.getOptionsValue());
                    }
                });
                // Only a type equal to "多选题" allows several checked options; every other type,
                // including an empty one, is single choice.
                optionsView.setChoiceMode(TextUtils.equals("多选题", section.getTopicType())
                        ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
                // ListView updates its checked positions before calling this listener, so the loop
                // sees the state after this tap.
                optionsView.setOnItemClickListener((parent, v, position, id) -> {
                    // 选中选项的字母按顺序连成答案, 如 "AC"
                    SparseBooleanArray checked = optionsView.getCheckedItemPositions();
                    StringBuilder options = new StringBuilder();
                    // Walking positions in order keeps option order: checking C and then A still
                    // yields "AC".
                    for (int i = 0; i < question.getOptionSelectionList().size(); i++) {
                        if (checked.get(i)) {
                            options.append(question.getOptionSelectionList().get(i).getOptionsName());
                        }
                    }
                    answer.setSubmitOptions(options.toString());
                    // An empty result, as after unchecking the only choice in multiple mode, marks
                    // the question unanswered again.
                    flags.set(index, options.length() > 0);
                });
                answers.add(answer);
                pageViews.add(view);
            }
        }
        // The pager adapter is set once, after every page has been built.
        viewPager.setAdapter(new ExamPaperAdapter(pageViews));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_exampaper_scantron:
                // 答题卡每次打开时按当前作答情况重建
                if (scantronView.getVisibility() == View.VISIBLE) {
                    scantronView.setVisibility(View.GONE);
                } else {
                    scantronView.setAdapter(new ScantronAdapter(answered, topicTypes, viewPager));
                    scantronView.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.btn_exampaper_submit:
                submitAnswers();
                break;
            case R.id.lol_exampaper:
                loadingLayout.showLoading();
                loadPaper();
                break;
            default:
                break;
        }
    }

    /**
     * 交卷并显示成绩
     */
    private void submitAnswers() {
        // The button shows loading until the reply. On an error or a non-zero Code it returns to
        // normal so the user can submit again; on success it stays in the success state.
        submitButton.startLoading();
        SubmitAnswerResultBean resultBean = new SubmitAnswerResultBean();
        // parseInt throws NumberFormatException if the saved sid is not a decimal integer, and
        // then no request is sent.
        resultBean.setUserID(Integer.parseInt(UserPrefs.getSid()));
        resultBean.setUnionID(UserPrefs.getUnionId());
        resultBean.setKey(Md5Util.md5Hex("API_KEY_PLACEHOLDER"));
        resultBean.setStartTime(startTime);
        resultBean.setEndTime(TimeUtil.getCurrentDateTime());
        // The live answer list is sent as it is now, so unanswered questions go with an empty
        // SubmitOptions.
        resultBean.setAnswerResults(answers);
        RequestParams params = new RequestParams(HttpUrlParams.SUBMITANSWER);
        // The whole bean, key included, travels as one JSON string in the JSONParameter field.
        params.addParameter("JSONParameter", new Gson().toJson(resultBean));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                JsonObject json = new JsonParser().parse(result).getAsJsonObject();
                if (TextUtils.equals(json.get("Code").getAsString(), "0")) {
                    JsonObject data = json.get("Data").getAsJsonObject();
                    submitButton.showSuccess();
                    // IsPass 1 shows the passed text; any other value shows the not-passed text.
                    resultText.setText("您的成绩：" + data.get("Score").getAsString() + "分，"
                            + (data.get("IsPass").getAsInt() == 1 ? "已通过本年度考核" : "未通过本年度考核"));
                    resultText.setVisibility(View.VISIBLE);
                    // Reloads the course list so that it reflects the new result; the course list
                    // screen must exist, since getInstance is used without a check.
                    CourseListFrag.getInstance().loadCourses();
                } else {
                    submitButton.showNormal();
                    ToastHelper.showToastInContext(ExamPaperAct.this, json.get("Msg").getAsString());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                submitButton.showNormal();
                // Transport errors leave the answers untouched, so another tap resubmits the same
                // data.
                ToastHelper.showToastInContext(ExamPaperAct.this, "交卷失败,请重试");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
