/*
 * Fetches one course's chapter list from the server and shows it in a list whose rows depend on
 * the chosen media type. The four request ids come from the launching intent, so handleIntent must
 * have set them before loadChapters sends them. On success, the parsed ChapterBean sets the title
 * and feeds a fresh ChapterAdapter, and the loading layer is hidden. Tapping a row opens the video
 * or audio player, and the download button opens DownloadManagerAct; both hand over the whole
 * chapter list. A static instance lets other screens call markLessonPassed on the live screen.
 */
package com.kj2100.xheducation.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.kj2100.xheducation.R;
import com.kj2100.xheducation.adapter.ChapterAdapter;
import com.kj2100.xheducation.base.BaseAct;
import com.kj2100.xheducation.bean.ChapterBean;
import com.kj2100.xheducation.http.HttpUrlParams;
import com.kj2100.xheducation.util.Md5Util;
import com.kj2100.xheducation.util.NetworkStatus;
import com.kj2100.xheducation.view.LoadingLayout;

import java.io.Serializable;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 课程章节: 章节列表和学习进度, 进入视频或音频课程, 选择下载. 加载完成前加载层盖住这些控件.
 */
public class CourseChapterAct extends BaseAct implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Set by initView to the latest created screen and not reset anywhere here, so getInstance
     * returns null until one screen has been built.
     */
    private static CourseChapterAct instance;

    private LoadingLayout loadingLayout;
    private ListView chapterListView;
    private ChapterAdapter chapterAdapter;
    /**
     * Null until the first successful load; onItemClick, the download button and markLessonPassed
     * all read it.
     */
    private ChapterBean chapterBean;
    // 媒体类型 0视频 1音频
    private int mediaType;

    /**
     * Copied from the intent extras of the same names; a missing extra leaves the field null, and
     * it is sent as such.
     */
    private String userId;
    private String yearNum;
    private String unionId;
    private String courseId;

    public static CourseChapterAct getInstance() {
        return instance;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_coursechapter;
    }

    @Override
    protected void initView() {
        instance = this;
        loadingLayout = (LoadingLayout) findViewById(R.id.lol_coursechapter);
        chapterListView = (ListView) findViewById(R.id.lv_coursechapter);
        RadioGroup mediaGroup = (RadioGroup) findViewById(R.id.rg_coursechapter);
        // Changing the radio choice rebuilds the adapter with the new media type through
        // onMediaChecked.
        mediaGroup.setOnCheckedChangeListener((group, checkedId) -> onMediaChecked(checkedId));
        findViewById(R.id.btn_coursechapter_download).setOnClickListener(this);
        // The loading layer is clickable so that onClick can retry after a failed load.
        loadingLayout.setOnClickListener(this);
        chapterListView.setOnItemClickListener(this);
    }

    @Override
    protected void handleIntent(Intent intent) {
        userId = intent.getStringExtra("UserID");
        yearNum = intent.getStringExtra("YearNum");
        unionId = intent.getStringExtra("UnionID");
        courseId = intent.getStringExtra("CourseID");
    }

    @Override
    protected void initData() {
        loadChapters();
    }

    /** 从课时返回时按保存的进度刷新章节 */
    @Override
    protected void onResume() {
        super.onResume();
        // The adapter exists only after a successful load; notifying it redraws rows from the
        // shared chapter entities, which markLessonPassed can change while this screen is in the
        // background.
        if (chapterAdapter != null) {
            chapterAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 请求课程章节
     */
    private void loadChapters() {
        // Without a network no request is made, and the failure text asks the user to tap the
        // layer, which calls this method again.
        if (!NetworkStatus.isNetworkAvailable(this)) {
            loadingLayout.setLoadFail("没有网络,请联网后点击重新加载");
            return;
        }
        RequestParams params = new RequestParams(HttpUrlParams.COURSECHAPTER);
        params.addParameter("UserID", userId);
        params.addParameter("YearNum", yearNum);
        params.addParameter("UnionID", unionId);
        params.addParameter("CourseID", courseId);
        // Key is the MD5 hex digest of a fixed string and goes with every request.
        params.addParameter("Key", Md5Util.md5Hex("API_KEY_PLACEHOLDER"));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The reply is a JSON object: Code "0" means success with the chapters under Data;
                // any other Code comes with an error text under Msg.
                JsonObject json = new JsonParser().parse(result).getAsJsonObject();
                if (TextUtils.equals(json.get("Code").getAsString(), "0")) {
                    chapterBean = new Gson().fromJson(json.get("Data"), ChapterBean.class);
                    setTitleText(chapterBean.getCourseName());
                    showChapters();
                    // The layer is hidden only on success, so the list stays covered while loading
                    // and after a failure.
                    loadingLayout.setVisibility(View.GONE);
                } else {
                    loadingLayout.setLoadFail(json.get("Msg").getAsString());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Request errors show the layout's default failure state, and tapping it retries.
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

    private void showChapters() {
        // A new adapter is created on every call because mediaType is fixed at construction, not
        // updated on an existing adapter.
        chapterAdapter = new ChapterAdapter(this, chapterBean.getCourseChapterList(), R.layout.item_coursechapter, mediaType);
        chapterListView.setAdapter(chapterAdapter);
    }

    private void onMediaChecked(int checkedId) {
        // Any checked id other than the audio button, including -1 when the group is cleared, maps
        // to 0 (video).
        mediaType = checkedId == R.id.rb_coursechapter_audio ? 1 : 0;
        showChapters();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // mediaType 0 opens VideoAct and 1 opens AudioAct; the tapped lesson is passed only by
        // name, and VideoAct finds its index by matching L_Name in the list.
        Intent intent = new Intent(this, mediaType == 0 ? VideoAct.class : AudioAct.class);
        intent.putExtra("L_Name", chapterBean.getCourseChapterList().get(position).getL_Name());
        intent.putExtra("CourseName", chapterBean.getCourseName());
        // The cast relies on the list type that Gson built, which is an ArrayList by default.
        intent.putExtra("DataList", (Serializable) chapterBean.getCourseChapterList());
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_coursechapter_download:
                Intent intent = new Intent(this, DownloadManagerAct.class);
                intent.putExtra("CourseName", chapterBean.getCourseName());
                intent.putExtra("DataList", (Serializable) chapterBean.getCourseChapterList());
                // The current media type (0 video, 1 audio) goes with the list.
                intent.putExtra("MediaType", mediaType);
                startActivity(intent);
                break;
            case R.id.lol_coursechapter:
                // Tapping the layer after a failure shows the spinner again and repeats the
                // request.
                loadingLayout.showLoading();
                loadChapters();
                break;
            default:
                break;
        }
    }

    /**
     * 课后测试通过后标记章节已通过
     */
    public void markLessonPassed(int lessonId) {
        // Every chapter with a matching L_ID is marked, so duplicates all change; an unknown id
        // changes nothing, but the list is still redrawn.
        for (ChapterBean.CourseChapterListEntity chapter : chapterBean.getCourseChapterList()) {
            if (chapter.getL_ID() == lessonId) {
                chapter.setL_Result(1);
            }
        }
        chapterAdapter.notifyDataSetChanged();
    }
}
