/*
 * Plays a lesson's audio track while showing its lecture notes in a WebView, stepping through an
 * ordered chapter list. initData takes the chapter list from the intent, or from the disk cache if
 * none was passed, and finds the starting index by lesson name. It then builds the AudioController
 * with the progress handler, and loadChapter reads or creates the per-user database rows for the
 * lesson result and the playback progress before loading audio at the saved position. While audio
 * plays, the handler polls the player each second and writes progress into both rows, and the
 * study timer counts seconds while the activity is resumed. saveProgress persists both rows on
 * pause, on play-button taps, on completion and on destroy. When a track ends, the chapter is
 * marked complete and the code moves to the next chapter, uploads the result, opens the exam
 * screen, or shows a 30-second dialog offering the exam or the next lesson.
 */
package com.kj2100.xheducation.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kj2100.xheducation.R;
import com.kj2100.xheducation.util.Logger;
import com.kj2100.xheducation.util.CountdownTimer;
import com.kj2100.xheducation.util.DiskCache;
import com.kj2100.xheducation.util.StorageUtils;
import com.kj2100.xheducation.util.UserPrefs;
import com.kj2100.xheducation.util.LoadingDialogHelper;
import com.kj2100.xheducation.util.TimeUtil;
import com.kj2100.xheducation.base.BaseAct;
import com.kj2100.xheducation.base.MApplication;
import com.kj2100.xheducation.bean.ChapterBean;
import com.kj2100.xheducation.bean.LessionResultsEntity;
import com.kj2100.xheducation.bean.ProgressBean;
import com.kj2100.xheducation.http.LearningRecordUploader;
import com.kj2100.xheducation.view.LoadingLayout;
import com.kj2100.xheducation.player.AudioController;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

/**
 * Acts as its own completion, click and study-timer tick listener, so all three callbacks share
 * the fields below.
 */
public class AudioAct extends BaseAct implements MediaPlayer.OnCompletionListener, View.OnClickListener, CountdownTimer.TickListener {


    @Override
    protected int getLayoutId() {
        return R.layout.activity_audio;
    }

    /**
     * Track length in milliseconds as last read by the progress handler. It is static so the
     * nested static handler can write it, and it is shared by every instance of this activity. It
     * stays 0 until the first tick, which makes the seek listener ignore changes.
     */
    private static int duration;

    /**
     * Target position in milliseconds computed while the seek bar is dragged, and applied only
     * when the drag ends.
     */
    private int seekPosition;
    private int pausePosition;

    private MaterialDialog dialog;
    private CountDownTimer timer;
    private ImageView playButton;
    private AudioController audioController;
    private SeekBar seekBar;
    private TextView durationText;
    private TextView playedText;
    private TextView chapterNameText;
    private WebView webView;
    private String audioPath;
    private LoadingLayout loadingLayout;
    private DbManager dbManager;
    private ProgressBean progressBean;
    private String autoPath;
    private String lessonName;
    private String lectureNotesUrl;
    private String userId;
    private String courseName;
    private String yearNum;
    private int lessonId;
    private int unionId;
    private ChapterBean.CourseChapterListEntity currentChapter;
    private List<ChapterBean.CourseChapterListEntity> chapterList;
    /**
     * Seconds of study counted by onTick, seeded from the stored progress row so that time
     * accumulates across sessions.
     */
    private int studyTime;
    /**
     * Index in chapterList of the chapter being played; onCompletion advances it and loadChapter
     * checks it against the list size.
     */
    private int chapterIndex;
    private CountdownTimer studyTimer;
    private LessionResultsEntity lessonResult;

    // Refreshes the seek bar and time labels once a second while audio is playing.
    static class ProgressHandler extends Handler {
        WeakReference<AudioAct> activityRef;

        ProgressHandler(AudioAct activity) {
            activityRef = new WeakReference<>(activity);
        }


        @Override
        public void handleMessage(Message msg) {
            AudioAct activity = activityRef.get();
            // Message 0 is the only one handled. Each tick reschedules itself one second later, so
            // the loop stops once duration is not positive or removeMessages(0) is called.
            if (msg.what == 0) {
                int currentPosition = activity.audioController.mediaPlayer.getCurrentPosition();
                duration = activity.audioController.mediaPlayer.getDuration();
                if (duration > 0) {
                    // Scales the position onto the seek bar range: with max 100, position 45000 ms
                    // of a 180000 ms track gives 4500000 / 180000 = 25.
                    long progress = currentPosition * activity.seekBar.getMax() / duration;
                    // A zero result is not written to the row, so ticks at the very start do not
                    // overwrite the stored progress.
                    if (progress > 0)
                        activity.progressBean.setProgress((int) progress);
                    activity.progressBean.setCurrentPosition(currentPosition);
                    activity.seekBar.setProgress((int) progress);
                    activity.updatePlayedTime(currentPosition);
                    activity.updateDurationText(duration);
                    sendEmptyMessageDelayed(0, 1000);
                }
            }
        }
    }

    /**
     * Passed to AudioController in initData; onDestroy and onCompletion remove message 0 to stop
     * the progress loop.
     */
    Handler handler = new ProgressHandler(this);

    class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Before the first handler tick duration is 0, so this guard also avoids dividing by
            // zero.
            if (duration == 0)
                return;
            // Reverses the handler's scaling: progress 50 of max 100 on a 180000 ms track gives
            // 9000000 / 100 = 90000 ms. This also runs on programmatic setProgress calls, so the
            // row's progress follows those too.
            seekPosition = progress * duration / seekBar.getMax();
            progressBean.setProgress(progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The player seeks only when the drag is released, not on every step of it.
            audioController.mediaPlayer.seekTo(seekPosition);
        }
    }

    @Override
    protected void initView() {
        initTitleBar();
        playButton = (ImageView) findViewById(R.id.iv_mp3play);
        seekBar = (SeekBar) findViewById(R.id.sb_mp3playprogress);
        playedText = (TextView) findViewById(R.id.tv_mp3_palyedtime);
        durationText = (TextView) findViewById(R.id.tv_mp3duration);
        chapterNameText = (TextView) findViewById(R.id.tv_mp3_chaptername);
        loadingLayout = (LoadingLayout) findViewById(R.id.lol_mp3_lectureNotes);
        playButton.setOnClickListener(this);
        loadingLayout.setOnClickListener(this);
        // loadChapter calls webView.loadUrl, so the WebView has to be set up before loadChapter
        // runs.
        initWebView();
    }

    /**
     * Tells the play button whether to resume the prepared player (true) or load the track again
     * (false); loadChapter resets it to false.
     */
    private Boolean isPaused = false;

    @Override
    protected void initData() {

        studyTimer = new CountdownTimer(this);

        dbManager = MApplication.getDbManager();
        userId = UserPrefs.getSid();
        unionId = UserPrefs.getUnionId();
        yearNum = UserPrefs.getYearNum();
        lessonName = getIntent().getStringExtra("L_Name");
        courseName =  getIntent().getStringExtra("CourseName");
        // If this extra is absent, the list is null and the cache fallback below fills it.
        chapterList = (List<ChapterBean.CourseChapterListEntity>) getIntent().getSerializableExtra("DataList");

        setTitleText(courseName);

        // Fall back to the cached chapter list when none was passed in.
        if (chapterList == null) {
            // The cache is keyed by course name, so this reads the list stored for this course.
            String json = DiskCache.get(StorageUtils.getStorageDir(this, "chaptercache")).getAsString(courseName);
            Type type = new TypeToken<List<ChapterBean.CourseChapterListEntity>>() {
            }.getType();
            chapterList = new Gson().fromJson(json, type);
        }
        // The loop does not break, so if several chapters share a name the last match wins; with
        // no match chapterIndex stays 0.
        for (int i = 0; i < chapterList.size(); i++) {
            if (TextUtils.equals(lessonName, chapterList.get(i).getL_Name())) {
                chapterIndex = i;
            }
        }
        seekBar.setOnSeekBarChangeListener(new SeekBarListener());
        // The listener and the controller must exist before loadChapter, which sets the
        // controller's position and loads the track.
        audioController = new AudioController(this, handler, seekBar);
        audioController.mediaPlayer.setOnCompletionListener(this);
        loadChapter();
    }

    private void loadChapter() {
        // Moving past the last chapter closes the activity, which is how the playlist ends after
        // the final completion.
        if (chapterIndex >= chapterList.size()) {
            finish();
            return;
        }
        currentChapter = chapterList.get(chapterIndex);
        if (currentChapter != null) {
            autoPath = currentChapter.getAuto_Path();
            lessonId = currentChapter.getL_ID();
            lessonName = currentChapter.getL_Name();
            chapterNameText.setText(lessonName);
            lectureNotesUrl = currentChapter.getLectureNotes();
            Logger.log(lectureNotesUrl);
        }

        // Prefer a downloaded local file, otherwise stream from the chapter's path.
        audioPath = StorageUtils.getMusicFilePath(this, courseName, lessonName);
        if (TextUtils.isEmpty(audioPath))
            audioPath = autoPath;
        // Cleared first, so a failed query leaves no row of the previous chapter in use.
        lessonResult = null;
        progressBean = null;
        try {
            // The result row is keyed by user and lesson id, but the progress row is keyed by
            // audio URL plus user, union and year. Two lessons with the same audio URL therefore
            // share one progress row.
            lessonResult = dbManager.selector(LessionResultsEntity.class)
                    .where("UserID", "=", userId)
                    .and("L_ID", "=", lessonId).findFirst();
            progressBean = dbManager.selector(ProgressBean.class)
                    .where("url", "=", autoPath)
                    .and("S_ID", "=", userId)
                    .and("UnionID", "=", unionId)
                    .and("YearNum", "=", yearNum).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (lessonResult == null) {
            lessonResult = new LessionResultsEntity("" + lessonId, userId, "0", "0", TimeUtil.getCurrentDateTime());
            try {
                // Saved at once, so a result row exists for this user and lesson even if no
                // progress is stored later.
                dbManager.save(lessonResult);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }

        if (progressBean == null) {
            progressBean = new ProgressBean();
            progressBean.setS_ID(userId);
            progressBean.setUnionID(unionId);
            progressBean.setYearNum(yearNum);
            progressBean.setL_ID(lessonId);
            progressBean.setUrl(autoPath);
            progressBean.setProgress(0);
            progressBean.setTime(0);
            progressBean.setCurrentPosition(0);
            try {
                dbManager.save(progressBean);
                // Re-read after saving to copy the database id onto the in-memory bean, so later
                // saveOrUpdate calls target this row.
                progressBean.setId(dbManager.selector(ProgressBean.class)
                        .where("url", "=", autoPath)
                        .and("S_ID", "=", userId)
                        .and("UnionID", "=", unionId)
                        .and("YearNum", "=", yearNum).findFirst().getId());
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        // A finished track (progress 100) restarts from the beginning instead of from its end.
        if (progressBean.getProgress() == 100) {
            progressBean.setProgress(0);
            progressBean.setCurrentPosition(0);
        }
        // Seeking is only allowed once the lesson has been completed.
        if (progressBean.getIsComplete() != 1 && currentChapter.getL_Result() != 1) {
            seekBar.setEnabled(false);
        } else {
            seekBar.setEnabled(true);
        }
        // Triggers SeekBarListener.onProgressChanged, which returns early while duration is still
        // 0.
        seekBar.setProgress(progressBean.getProgress());
        studyTime = progressBean.getTime();
        webView.loadUrl(lectureNotesUrl);
        // The controller's start position comes from the progress row and is set before load().
        audioController.position = progressBean.getCurrentPosition();
        audioController.load(audioPath);
        playButton.setSelected(true);
        isPaused = false;
    }

    @Override
    public void onTick() {
        // One increment per timer tick; the count reaches both rows through updatePlayedTime and
        // onCompletion.
        studyTime++;
        Logger.log("L_Time:--" + studyTime);
    }

    @Override
    protected void onResume() {
        super.onResume();
        studyTimer.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Study time stops counting whenever the activity leaves the foreground and starts again
        // in onResume.
        studyTimer.stop();
        pausePosition = audioController.mediaPlayer.getCurrentPosition();
        // Pauses only a playing player and sets isPaused, so the next play tap resumes instead of
        // reloading.
        if (!audioController.isPaused()) {
            audioController.pause();
            isPaused = true;
        }
        playButton.setSelected(false);
        saveProgress();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the progress loop before the player is released, because a pending tick reads the
        // player.
        handler.removeMessages(0);
        saveProgress();
        playButton.setSelected(false);
        audioController.release();
        if (dialog != null)
            dialog.dismiss();
        if (timer != null)
            timer.cancel();
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        // A completion before 99% is treated as a load error: a non-cancelable loading dialog is
        // shown and nothing is recorded.
        if (progressBean.getProgress() < 99) {
            LoadingDialogHelper.showNotCancelableLoading(this, "加载异常");
            return;
        }
        handler.removeMessages(0);
        playButton.setSelected(false);
        isPaused = true;
        // Advanced before saving, so any later loadChapter call opens the next chapter.
        chapterIndex++;
        progressBean.setTime(studyTime);
        lessonResult.setL_time(studyTime + "");
        lessonResult.setEndTime(TimeUtil.getCurrentDateTime());
        progressBean.setIsComplete(1);
        progressBean.setProgress(100);
        saveProgress();
        // A chapter already passed (L_Result 1) goes straight to the next one; otherwise
        // onLessonFinished decides.
        if (currentChapter.getL_Result() == 1) {
            loadChapter();
        } else {
            onLessonFinished();
        }
    }

    private void onLessonFinished() {
        // When the chapter paper state is "0", the result is set to "1", uploaded, and playback
        // moves on without a dialog.
        if (TextUtils.equals(currentChapter.getChapterPapter().getCPState(), "0")) {
            lessonResult.setResult("1");
            LearningRecordUploader.upload(lessonResult);
            loadChapter();
            return;
        }
        // When the stored union id is 154, the exam screen opens directly and this activity
        // finishes.
        if (UserPrefs.getUnionId() == 154) {
            Intent intent = new Intent(this, ChapterExamPaperAct.class);
            intent.putExtra("Data", currentChapter);
            startActivity(intent);
            finish();
            return;
        }
        // Otherwise a 30-second countdown with 1-second steps updates the dialog text and loads
        // the next chapter when time runs out, unless a button is pressed first.
        timer = new CountDownTimer(30 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // For example, millisUntilFinished 29000 shows 29 seconds.
                int seconds = (int) (millisUntilFinished / 1000);
                if (dialog != null) {
                    dialog.setMessage("此课程已学完，" + seconds + "s后进入下一节课");
                }
            }

            @Override
            public void onFinish() {
                dialog.dismiss();
                // chapterIndex was already advanced in onCompletion; past the end nothing is
                // loaded here.
                if (chapterIndex < chapterList.size()) {
                    loadChapter();
                }
            }
        };

        dialog = new MaterialDialog(this);
        // The negative button leads to the exam and the positive one to the next lesson; both
        // cancel the timer, so onFinish cannot load a chapter as well.
        dialog.setMessage("此课程已学完，30s后进入下一节课").setNegativeButton("测试", view -> {
            goToExam(timer, view);
        }).setPositiveButton("下一节课", view -> {
            goToNextLesson(timer, view);
        });
        dialog.show();
        timer.start();
    }

    /**
     * Hands the finished chapter to the exam screen and closes the player.
     */
    private void goToExam(CountDownTimer timer, View view) {
        dialog.dismiss();
        timer.cancel();
        Intent intent = new Intent(this, ChapterExamPaperAct.class);
        intent.putExtra("Data", currentChapter);
        startActivity(intent);
        finish();
    }

    private void goToNextLesson(CountDownTimer timer, View view) {
        dialog.dismiss();
        timer.cancel();
        if (chapterIndex < chapterList.size()) {
            loadChapter();
        }
    }

    /**
     * Runs on every handler tick, so the study time in both rows is current whenever saveProgress
     * writes them.
     */
    private void updatePlayedTime(int position) {
        progressBean.setTime(studyTime);
        lessonResult.setL_time(studyTime + "");
        playedText.setText(TimeUtil.formatDuration(position));
    }

    public void updateDurationText(int duration) {
        durationText.setText(TimeUtil.formatDuration(duration));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_mp3play:
                // A selected button means playing, so a tap pauses and saves. An unselected button
                // resumes if paused, or otherwise reloads audioPath; here the position is set
                // after load(), whereas loadChapter sets it before.
                if (playButton.isSelected()) {
                    audioController.pause();
                    isPaused = true;
                    playButton.setSelected(false);
                    saveProgress();
                } else {
                    if (isPaused) {
                        audioController.play();
                        saveProgress();
                    } else {
                        audioController.load(audioPath);
                        audioController.position = progressBean.getCurrentPosition();
                    }
                    playButton.setSelected(true);
                }
                break;
            case R.id.lol_mp3_lectureNotes:
                // The loading overlay is shown after a load error, so tapping it retries the
                // lecture notes URL.
                webView.loadUrl(lectureNotesUrl);
                break;
        }

    }

    /**
     * A database error is only printed, leaving the in-memory rows ahead of the stored ones until
     * the next successful save.
     */
    private void saveProgress() {
        try {
            dbManager.saveOrUpdate(progressBean);
            dbManager.saveOrUpdate(lessonResult);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    private void initWebView() {
        webView = (WebView) findViewById(R.id.wv_mp3_instru);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);
        // Cached pages are used when present, so notes loaded before can be shown without a
        // network.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Shows the page load percentage on the overlay while the notes load.
                loadingLayout.setLoadText("正在加载讲义..." + newProgress + "%");
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link opens in this WebView rather than being handed to another app.
                webView.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);
                // The overlay reappears on error, which makes it the retry button handled in
                // onClick.
                loadingLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                // Hides the overlay once a page finishes loading.
                loadingLayout.setVisibility(View.GONE);
            }
        });
    }

}
