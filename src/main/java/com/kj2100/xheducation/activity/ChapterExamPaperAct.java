/*
 * Runs a chapter's after-class test: it shows one ViewPager page per question, records each chosen
 * answer, grades all answers on submit, and uploads a pass record when every answer is right or
 * the paper has no questions. initData reads the chapter from the "Data" intent extra, looks up
 * stored study time and then calls loadQuestions, which uses the views found in initView, so
 * initView must run first. The questions, answers and pageViews lists are filled in the same loop,
 * so index i in each refers to the same question and ViewPager page. submitResult reuses or builds
 * a local result record, marks it passed and uploads it. A failed or cancelled upload saves the
 * record locally, and a success with Code "0" refreshes the course list and chapter screens.
 */
package com.kj2100.xheducation.activity;

import android.annotation.SuppressLint;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.kj2100.xheducation.R;
import com.kj2100.xheducation.adapter.ExamPaperAdapter;
import com.kj2100.xheducation.adapter.OptionAdapter;
import com.kj2100.xheducation.util.LoadingDialogHelper;
import com.kj2100.xheducation.util.TimeUtil;
import com.kj2100.xheducation.util.ToastHelper;
import com.kj2100.xheducation.util.UserPrefs;
import com.kj2100.xheducation.base.BaseAct;
import com.kj2100.xheducation.base.MApplication;
import com.kj2100.xheducation.bean.ChapterBean;
import com.kj2100.xheducation.bean.ChapterExamAnswerBean;
import com.kj2100.xheducation.bean.LessionResultsEntity;
import com.kj2100.xheducation.bean.ProgressBean;
import com.kj2100.xheducation.fragment.CourseListFrag;
import com.kj2100.xheducation.http.LearningRecordUploader;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;

public class ChapterExamPaperAct extends BaseAct implements View.OnClickListener {

    private ViewPager viewPager;
    private LayoutInflater inflater;
    private List<View> pageViews;
    private TextView tvTitle;
    private Button btnSubmit;
    private TextView tvResult;
    private Button btnListenAgain;
    private Button btnBack;
    private Button btnRetest;
    /**
     * One entry per question page, kept in step with questions and pageViews; option clicks write
     * into the entry at the current page index.
     */
    private List<ChapterExamAnswerBean> answers;
    private ChapterBean.CourseChapterListEntity.ChapterPapterEntity chapterPaper;
    private String lessonId;
    private String userId;
    /**
     * Stays 0 when no ProgressBean matches; it becomes L_time only when a new result record is
     * created.
     */
    private int studyTime;
    private DbManager dbManager = MApplication.getDbManager();
    private List<ChapterBean.CourseChapterListEntity.ChapterPapterEntity.CpaperQuestionListEntity.QuestionsListEntity>
            questions;
    /**
     * Kept as a field so the confirm and cancel handlers can dismiss the dialog that onClick
     * created.
     */
    private MaterialDialog dialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chapterexampaper;
    }

    @Override
    protected void initView() {
        inflater = getLayoutInflater();
        viewPager = (ViewPager) findViewById(R.id.vp_chapterexam);
        setTitleText("课后测试");
        tvTitle = (TextView) findViewById(R.id.tv_chapterexam_title);
        tvResult = (TextView) findViewById(R.id.tv_chapterexam_result);
        btnSubmit = (Button) findViewById(R.id.btn_chapterexam_submitanswer);
        btnListenAgain = (Button) findViewById(R.id.btn_chapterexam_listenagain);
        btnBack = (Button) findViewById(R.id.btn_chapterexam_back);
        btnRetest = (Button) findViewById(R.id.btn_chapterexam_retest);
        showSubmitMode();
        btnSubmit.setOnClickListener(this);
        btnListenAgain.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        btnRetest.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The extra must be present: a null data makes getL_ID throw before anything loads.
        ChapterBean.CourseChapterListEntity data =
                (ChapterBean.CourseChapterListEntity) getIntent().getSerializableExtra("Data");
        lessonId = data.getL_ID() + "";
        chapterPaper = data.getChapterPapter();
        userId = UserPrefs.getSid();
        answers = new ArrayList<>();
        int unionId = UserPrefs.getUnionId();
        String yearNum = UserPrefs.getYearNum();
        ProgressBean progressBean = null;
        try {
            // The progress row is matched on lesson, user, union and year; a DbException is only
            // printed and leaves studyTime at 0.
            progressBean = dbManager.selector(ProgressBean.class)
                    .where("L_ID", "=", lessonId)
                    .and("S_ID", "=", userId)
                    .and("UnionID", "=", unionId)
                    .and("YearNum", "=", yearNum)
                    .findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (progressBean != null)
            studyTime = progressBean.getTime();
        loadQuestions();
    }

    /**
     * Retest only switches the buttons back, so the previous selections and any shown answer
     * panels stay as they were.
     */
    private void showSubmitMode() {
        btnSubmit.setVisibility(View.VISIBLE);
        btnListenAgain.setVisibility(View.GONE);
        btnBack.setVisibility(View.GONE);
        btnRetest.setVisibility(View.GONE);
        tvResult.setVisibility(View.GONE);
    }

    private void showPassedState() {
        btnSubmit.setVisibility(View.GONE);
        btnListenAgain.setVisibility(View.GONE);
        btnBack.setVisibility(View.VISIBLE);
        btnRetest.setVisibility(View.GONE);
        tvResult.setText("恭喜你，课后测试已通过！");
        tvResult.setVisibility(View.VISIBLE);
    }

    private void showRetryState() {
        btnSubmit.setVisibility(View.GONE);
        btnListenAgain.setVisibility(View.VISIBLE);
        btnBack.setVisibility(View.GONE);
        btnRetest.setVisibility(View.VISIBLE);
        tvResult.setText("课后测试未通过，您可以进行已下操作！");
        tvResult.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_chapterexam_submitanswer:
                submitAnswers();
                break;
            case R.id.btn_chapterexam_back:
                onBackPressed();
                break;
            case R.id.btn_chapterexam_listenagain:
                // Confirming closes this activity and returns to the previous screen; cancelling
                // only closes the dialog.
                dialog = new MaterialDialog(this);
                dialog.setMessage("确定重新学习？")
                        .setPositiveButton("确定", button -> onRestartConfirm(button))
                        .setNegativeButton("取消", button -> onRestartCancel(button))
                        .show();
                break;
            case R.id.btn_chapterexam_retest:
                showSubmitMode();
                break;
        }
    }

    private void onRestartConfirm(View v) {
        dialog.dismiss();
        finish();
    }

    private void onRestartCancel(View v) {
        dialog.dismiss();
    }

    @SuppressLint("SetTextI18n")
    private void loadQuestions() {
        pageViews = new ArrayList<>();
        // A CPState of "0" skips building pages and goes straight to submitResult, so pageViews
        // stays empty and questions stays null.
        if (chapterPaper.getCPState().equals("0")) {
            ToastHelper.showToastInContext(this, "没有测试题，直接记录学分");
            submitResult();
            return;
        }
        tvTitle.setText(chapterPaper.getCpaperName());
        List<ChapterBean.CourseChapterListEntity.ChapterPapterEntity.CpaperQuestionListEntity> cpaperQuestionList =
                chapterPaper.getCpaperQuestionList();
        questions = new ArrayList<>();
        // Flattens every question group into one page list, e.g. groups of 3 and 2 questions give
        // pages 0 to 4.
        for (int i = 0; i < cpaperQuestionList.size(); i++) {
            List<ChapterBean.CourseChapterListEntity.ChapterPapterEntity.CpaperQuestionListEntity.QuestionsListEntity>
                    questionsList = cpaperQuestionList.get(i).getQuestionsList();
            for (int j = 0; j < questionsList.size(); j++) {
                ChapterBean.CourseChapterListEntity.ChapterPapterEntity.CpaperQuestionListEntity.
                        QuestionsListEntity topic = questionsList.get(j);
                ChapterExamAnswerBean answer = new ChapterExamAnswerBean();
                answer.setQuestionId(topic.getSubjectID() + "");
                // Starts empty, so a question left unanswered is graded wrong unless its stored
                // answer is also empty.
                answer.setSubmitOptions("");
                // Inflated without attaching, because ExamPaperAdapter places the page in the
                // pager itself.
                View view = inflater.inflate(R.layout.vp_chapterexamitem, viewPager, false);
                view.findViewById(R.id.ll_chapterexam_instruction).setVisibility(View.GONE);
                TextView tvTopic = (TextView) view.findViewById(R.id.tv_chapterexam_topic);
                ListView lvOptions = (ListView) view.findViewById(R.id.lv_chapterexam_option);
                tvTopic.setText(topic.getTopicType() + "：" + topic.getSubjectTitle());
                lvOptions.setAdapter(new OptionAdapter(this,
                        topic.getOptionSelectionList(), R.layout.item_option));
                // Only the "多选题" type allows several checked options; every other type is single
                // choice.
                lvOptions.setChoiceMode(TextUtils.equals("多选题", topic.getTopicType())
                        ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
                lvOptions.setOnItemClickListener((parent, optionRow, position, id) -> onOptionSelected(lvOptions,
                        topic, parent, optionRow, position, id));
                questions.add(topic);
                answers.add(answer);
                pageViews.add(view);
            }

        }
        ExamPaperAdapter adapter = new ExamPaperAdapter(pageViews);
        viewPager.setAdapter(adapter);
    }

    private void onOptionSelected(ListView lvOptions, ChapterBean
            .CourseChapterListEntity.ChapterPapterEntity.CpaperQuestionListEntity.QuestionsListEntity topic,
                                  AdapterView<?> parent, View view, int position, long id) {
        // For multiple choice every checked id is included, so checked ids 0 and 2 produce "AC".
        long[] items = lvOptions.getCheckedItemIds();
        StringBuilder submitValue = new StringBuilder();
        // checked option ids 0, 1, 2... become the letters A, B, C...
        for (long item : items) {
            submitValue.append((char) (item + 65));
        }
        // The answer slot is taken from the visible page, which is the page whose list was just
        // clicked.
        int index = viewPager.getCurrentItem();
        // true/false questions are answered with the option text instead of its letter
        if (submitValue.toString().equals("A") && topic.getOptionSelectionList().get(position).getOptionsValue()
                .equals("对")) {
            answers.get(index).setSubmitOptions("对");
        } else if (submitValue.toString().equals("B") && topic.getOptionSelectionList().get(position).
                getOptionsValue().equals("错")) {
            answers.get(index).setSubmitOptions("错");
        } else {
            answers.get(index).setSubmitOptions(submitValue.toString());
        }
        // A single-choice click moves to the next page automatically, except on the last page.
        if (!TextUtils.equals("多选题", topic.getTopicType())) {
            if (index != pageViews.size() - 1) {
                viewPager.setCurrentItem(index + 1);
            }
        }
    }

    private void submitAnswers() {
        int correctCount = 0;
        // Each stored answer string is compared exactly with the question's answer string, and the
        // page's panel then shows the user's answer and a right or wrong icon.
        for (int i = 0; i < answers.size(); i++) {
            TextView tvAnswer = (TextView) pageViews.get(i).findViewById(R.id.tv_chapterexam_youranswer);
            tvAnswer.setText(String.format("你的答案：%s", answers.get(i).getSubmitOptions()));
            pageViews.get(i).findViewById(R.id.ll_chapterexam_instruction)
                    .setVisibility(View.VISIBLE);
            ImageView iv = (ImageView) pageViews.get(i).findViewById(R.id.iv_chapterexam_r_w);
            if (answers.get(i).getSubmitOptions().equals(questions.get(i).getAnswer())) {
                iv.setImageResource(R.mipmap.ic_chapterexam_right);
                correctCount++;
            } else {
                iv.setImageResource(R.mipmap.ic_chapterexam_wrong);
            }
        }
        // Only a perfect score submits; e.g. 4 of 5 correct shows the retry buttons.
        if (correctCount == answers.size()) {
            submitResult();
        } else {
            showRetryState();
        }
    }

    private void submitResult() {
        // The loading dialog stays up until one of the callbacks replaces it with a message.
        LoadingDialogHelper.showLoadingWithMessage(this, "同步学习进度");
        LessionResultsEntity resultsEntity = null;
        try {
            // An existing record is looked up by lesson and user only, not by union or year as the
            // progress lookup is.
            resultsEntity = dbManager.selector(LessionResultsEntity.class)
                    .where("L_ID", "=", lessonId)
                    .and("UserID", "=", userId)
                    .findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }

        // A fresh record gets the current time as its start and the study time loaded in initData.
        if (resultsEntity == null) {
            resultsEntity = new LessionResultsEntity();
            resultsEntity.setL_ID(lessonId);
            resultsEntity.setResult("1");
            resultsEntity.setUserID(userId);
            resultsEntity.setL_time(studyTime + "");
            resultsEntity.setStartTime(TimeUtil.getCurrentDateTime());
        }
        // Also marks a reused record as passed.
        resultsEntity.setResult("1");
        // An effectively final copy that the anonymous callback can capture for the local save.
        LessionResultsEntity finalResultsEntity = resultsEntity;
        LearningRecordUploader.upload(this, resultsEntity, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The response must be a JSON object with Code and Msg fields, or this parsing
                // throws.
                JsonObject json = new JsonParser().parse(result).getAsJsonObject();
                String code = json.get("Code").getAsString();
                String msg = json.get("Msg").getAsString();
                // Only Code "0" shows the passed state and updates the course list and chapter
                // screen through their static instances.
                if (TextUtils.equals(code, "0")) {
                    showPassedState();
                    CourseListFrag.getInstance().loadCourses();
                    CourseChapterAct.getInstance().markLessonPassed(Integer.parseInt(lessonId));
                }
                // The server message is shown whatever the code, in a dialog the user cannot
                // cancel.
                LoadingDialogHelper.showNotCancelableLoading(ChapterExamPaperAct.this, msg);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                try {
                    // On a network error the passed record is kept in the local database, inserted
                    // or updated.
                    dbManager.saveOrUpdate(finalResultsEntity);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                LoadingDialogHelper.showNotCancelableLoading(ChapterExamPaperAct.this, "提交失败,已保存学习记录");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                // Cancellation is handled like an error: the same message is shown and the same
                // local save is made.
                LoadingDialogHelper.showNotCancelableLoading(ChapterExamPaperAct.this, "提交失败,已保存学习记录");
                try {
                    dbManager.saveOrUpdate(finalResultsEntity);
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinished() {

            }
        });
    }
}
