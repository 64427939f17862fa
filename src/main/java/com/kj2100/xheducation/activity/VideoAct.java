/*
 * Plays one lesson video at a time from a chapter list, counts study time and stores position and
 * results in the local database. initData builds the list and a VideoPlayer that gets the refresh
 * handler. playVideo loads the chapter at chapterIndex, restores or creates its ProgressBean and
 * LessionResultsEntity, and starts at the saved position. onCompletion marks the chapter complete
 * and then moves on, opens the chapter test, or shows a countdown dialog. saveProgress is the one
 * write path, called on pause, chapter switch, completion and destroy.
 */
package com.kj2100.xheducation.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kj2100.xheducation.R;
import com.kj2100.xheducation.adapter.ChapterAdapter3;
import com.kj2100.xheducation.base.BaseAct;
import com.kj2100.xheducation.base.MApplication;
import com.kj2100.xheducation.bean.ChapterBean;
import com.kj2100.xheducation.bean.LessionResultsEntity;
import com.kj2100.xheducation.bean.ProgressBean;
import com.kj2100.xheducation.http.LearningRecordUploader;
import com.kj2100.xheducation.player.VideoPlayer;
import com.kj2100.xheducation.util.CountdownTimer;
import com.kj2100.xheducation.util.DiskCache;
import com.kj2100.xheducation.util.LoadingDialogHelper;
import com.kj2100.xheducation.util.StorageUtils;
import com.kj2100.xheducation.util.TimeUtil;
import com.kj2100.xheducation.util.UserPrefs;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

/**
 * 视频课: plays a lesson's video (the downloaded file first, else Video_Path) with the course's
 * chapter list under it, and keeps progress and results as AudioAct does. VideoPlayer calls
 * playVideo() once the surface is there.
 */
public class VideoAct extends BaseAct implements MediaPlayer.OnCompletionListener, View.OnClickListener,
        AdapterView.OnItemClickListener, CountdownTimer.TickListener {

    /**
     * Last duration read from the player in ms; while it is 0, drags on the seek bar compute
     * nothing.
     */
    private int duration;
    /**
     * Target position in ms, computed during a drag and applied when the drag ends.
     */
    private int seekPosition;
    /**
     * True after a pause within the current chapter, so the play button resumes instead of
     * reloading.
     */
    private boolean isPaused;
    private MaterialDialog dialog;
    /**
     * The 30-second countdown shown after a lesson that has a test; onDestroy cancels it.
     */
    private CountDownTimer timer;
    private VideoPlayer videoPlayer;
    private SeekBar seekBar;
    private ImageView playButton;
    private TextView playedText;
    private TextView durationText;
    private TextView chapterNameText;
    private ChapterAdapter3 chapterAdapter;
    private DbManager dbManager;
    /**
     * Saved state of the current chapter, keyed by video URL, user, union and year; null until
     * playVideo first runs, which onPause and onDestroy check.
     */
    private ProgressBean progressBean;
    /**
     * Study record of the current chapter, keyed by user and lesson id.
     */
    private LessionResultsEntity lessonResult;
    private List<ChapterBean.CourseChapterListEntity> chapterList;
    private ChapterBean.CourseChapterListEntity currentChapter;
    private String courseName;
    private String lessonName;
    private String videoPath;
    private String userId;
    private String yearNum;
    private int unionId;
    /**
     * Index of the playing chapter; completion of the last chapter moves it past the end, which
     * makes playVideo finish the screen.
     */
    private int chapterIndex;
    /**
     * Tick count from studyTimer, restored from and saved into the progress row and the lesson
     * record.
     */
    private int studyTime;
    private CountdownTimer studyTimer;

    // Refreshes the seek bar, the times and the chapter's circle once a second while playing.
    private final Handler handler = new Handler(Looper.getMainLooper(), msg -> {
        if (videoPlayer.mediaPlayer == null)
            return true;
        int currentPosition = videoPlayer.mediaPlayer.getCurrentPosition();
        duration = videoPlayer.mediaPlayer.getDuration();
        if (duration > 0) {
            // Scaled to the bar maximum with long math: at 90,000 ms of 180,000 ms and a max of
            // 100, progress is 50.
            int progress = (int) ((long) currentPosition * seekBar.getMax() / duration);
            // A zero result is not stored, leaving the saved progress as it was.
            if (progress > 0)
                progressBean.setProgress(progress);
            progressBean.setCurrentPosition(currentPosition);
            progressBean.setTime(studyTime);
            lessonResult.setL_time(studyTime + "");
            seekBar.setProgress(progress);
            chapterAdapter.updateProgress(chapterIndex, progressBean.getProgress());
            playedText.setText(TimeUtil.formatDuration(currentPosition));
            durationText.setText(TimeUtil.formatDuration(duration));
            // The loop reschedules itself only while a duration is known; once the player is gone
            // or reports 0, it stops until message 0 is sent again.
            this.handler.sendEmptyMessageDelayed(0, 1000);
        }
        return true;
    });

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video;
    }

    @Override
    protected void initView() {
        initTitleBar();
        playButton = (ImageView) findViewById(R.id.iv_mp4play);
        seekBar = (SeekBar) findViewById(R.id.sb_mp4playprogress);
        playedText = (TextView) findViewById(R.id.tv_mp4_palyedtime);
        durationText = (TextView) findViewById(R.id.tv_mp4duration);
        chapterNameText = (TextView) findViewById(R.id.tv_mp4_chaptername);
        playButton.setOnClickListener(this);
        ((ListView) findViewById(R.id.lv_mp4chapter)).setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        studyTimer = new CountdownTimer(this);
        dbManager = MApplication.getDbManager();
        userId = UserPrefs.getSid();
        unionId = UserPrefs.getUnionId();
        yearNum = UserPrefs.getYearNum();
        lessonName = getIntent().getStringExtra("L_Name");
        courseName = getIntent().getStringExtra("CourseName");
        chapterList = (List<ChapterBean.CourseChapterListEntity>) getIntent().getSerializableExtra("DataList");
        setTitleText(courseName);
        // Opened from the offline library: the chapter list comes from the chapter cache.
        if (chapterList == null) {
            // The cached list is looked up by course name; a missing entry makes Gson return null.
            String json = DiskCache.get(StorageUtils.getStorageDir(this, "chaptercache")).getAsString(courseName);
            chapterList = new Gson().fromJson(json, new TypeToken<List<ChapterBean.CourseChapterListEntity>>() {
            }.getType());
        }
        // The last chapter whose name matches wins; with no match chapterIndex stays 0.
        for (int i = 0; i < chapterList.size(); i++) {
            if (TextUtils.equals(lessonName, chapterList.get(i).getL_Name())) {
                chapterIndex = i;
            }
        }
        chapterAdapter = new ChapterAdapter3(this, chapterList, R.layout.item_mp4chapter, courseName);
        ((ListView) findViewById(R.id.lv_mp4chapter)).setAdapter(chapterAdapter);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Before the first refresh sets duration, a drag only moves the bar.
                if (duration == 0)
                    return;
                // At a max of 100 and a duration of 180,000 ms, progress 50 gives a seekPosition
                // of 90,000 ms.
                seekPosition = progress * duration / bar.getMax();
                progressBean.setProgress(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                // The seek is made only when the finger lifts, to the last position computed
                // during the drag.
                videoPlayer.mediaPlayer.seekTo(seekPosition);
            }
        });
        // The player gets the refresh handler, the seek bar and the loading overlay views.
        videoPlayer = new VideoPlayer(this, handler, (SurfaceView) findViewById(R.id.sv_mp4), seekBar,
                (RelativeLayout) findViewById(R.id.rl_mp4_loading),
                (AVLoadingIndicatorView) findViewById(R.id.avi_mp4_loading),
                (TextView) findViewById(R.id.tv_mp4_loading));
        // The end of playback is handled by onCompletion below.
        videoPlayer.mediaPlayer.setOnCompletionListener(this);
    }

    /**
     * Loads the current chapter, restores its progress and starts it from the saved position.
     */
    public void playVideo() {
        // Reached after the last chapter completes and chapterIndex has moved past the end.
        if (chapterIndex >= chapterList.size()) {
            finish();
            return;
        }
        currentChapter = chapterList.get(chapterIndex);
        lessonName = currentChapter.getL_Name();
        chapterNameText.setText(lessonName);
        String url = currentChapter.getVideo_Path();
        // A downloaded file for this course and lesson is preferred; an empty path means there is
        // none, and the network URL is used.
        videoPath = StorageUtils.getVideoFilePath(this, courseName, lessonName);
        if (TextUtils.isEmpty(videoPath))
            videoPath = url;
        try {
            // Progress is looked up by the network URL, not the played path, so local and streamed
            // playback share one progress row.
            lessonResult = dbManager.selector(LessionResultsEntity.class)
                    .where("UserID", "=", userId).and("L_ID", "=", currentChapter.getL_ID()).findFirst();
            progressBean = dbManager.selector(ProgressBean.class).where("url", "=", url).and("S_ID", "=", userId)
                    .and("UnionID", "=", unionId).and("YearNum", "=", yearNum).findFirst();
            if (lessonResult == null) {
                // A missing record is created and saved at once, so later saveOrUpdate calls
                // update it.
                lessonResult = new LessionResultsEntity("" + currentChapter.getL_ID(), userId, "0", "0", TimeUtil.getCurrentDateTime());
                dbManager.save(lessonResult);
            }
            if (progressBean == null) {
                progressBean = new ProgressBean();
                progressBean.setS_ID(userId);
                progressBean.setUnionID(unionId);
                progressBean.setYearNum(yearNum);
                progressBean.setL_ID(currentChapter.getL_ID());
                progressBean.setUrl(url);
                // saveBindingId writes the assigned database id back into the bean, so later
                // saveOrUpdate calls update this row instead of inserting a new one.
                dbManager.saveBindingId(progressBean);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Played to the end before: start again from the beginning.
        if (progressBean.getProgress() == 100) {
            progressBean.setProgress(0);
            progressBean.setCurrentPosition(0);
        }
        // Seeking is only allowed once the lesson has been completed.
        seekBar.setEnabled(progressBean.getIsComplete() == 1 || currentChapter.getL_Result() == 1);
        seekBar.setProgress(progressBean.getProgress());
        // Study time continues from the saved count, so ticks add up across sessions.
        studyTime = progressBean.getTime();
        // The saved position is set before load so that playback starts there.
        videoPlayer.position = progressBean.getCurrentPosition();
        videoPlayer.load(videoPath);
        playButton.setSelected(true);
        isPaused = false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The refresh loop is stopped and the old chapter saved before chapterIndex changes, so
        // the save still goes to the old chapter's rows.
        handler.removeMessages(0);
        saveProgress();
        chapterIndex = position;
        playVideo();
    }

    @Override
    public void onTick() {
        // studyTimer runs between onResume and onPause, so time counts while the screen is in
        // front, even when the video is paused.
        studyTime++;
    }

    @Override
    protected void onResume() {
        super.onResume();
        studyTimer.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        studyTimer.stop();
        // Before playVideo has run there is nothing to pause or save.
        if (progressBean == null)
            return;
        if (!isPaused) {
            videoPlayer.pause();
            isPaused = true;
        }
        playButton.setSelected(false);
        saveProgress();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeMessages(0);
        // Stops the refresh loop and saves before the player is released.
        if (progressBean != null)
            saveProgress();
        videoPlayer.release();
        if (dialog != null)
            dialog.dismiss();
        if (timer != null)
            timer.cancel();
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        // Ending with less than 99 saved is a failed load, not a finished lesson.
        if (progressBean.getProgress() < 99) {
            LoadingDialogHelper.showNotCancelableLoading(this, "加载异常");
            return;
        }
        handler.removeMessages(0);
        playButton.setSelected(false);
        isPaused = true;
        chapterAdapter.updateProgress(chapterIndex, 100);
        // The index moves on before saving, but saveProgress writes the beans still held for the
        // finished chapter.
        chapterIndex++;
        progressBean.setTime(studyTime);
        lessonResult.setL_time(studyTime + "");
        lessonResult.setEndTime(TimeUtil.getCurrentDateTime());
        progressBean.setIsComplete(1);
        progressBean.setProgress(100);
        saveProgress();
        // An already passed chapter skips the test flow and plays the next one.
        if (currentChapter.getL_Result() == 1) {
            playVideo();
        } else {
            onLessonFinished();
        }
    }

    private void onLessonFinished() {
        // A chapter without a test passes at once: the result is uploaded and the next one opens.
        if (TextUtils.equals(currentChapter.getChapterPapter().getCPState(), "0")) {
            lessonResult.setResult("1");
            LearningRecordUploader.upload(lessonResult);
            playVideo();
            return;
        }
        // Union 154 opens the chapter test at once, with no dialog or countdown.
        if (UserPrefs.getUnionId() == 154) {
            goToExam(null);
            return;
        }
        // Ticks every second for 30 s and rewrites the message with the whole seconds left: at
        // 12,400 ms left it shows 12s.
        timer = new CountDownTimer(30 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                dialog.setMessage("此课程已学完，" + (int) (millisUntilFinished / 1000) + "s后进入下一节课");
            }

            @Override
            public void onFinish() {
                dialog.dismiss();
                // After the last chapter, the countdown only closes the dialog and playback stays
                // stopped.
                if (chapterIndex < chapterList.size())
                    playVideo();
            }
        };
        dialog = new MaterialDialog(this);
        dialog.setMessage("此课程已学完，30s后进入下一节课").setNegativeButton("测试", view -> goToExam(timer))
                .setPositiveButton("下一节课", view -> {
                    dialog.dismiss();
                    timer.cancel();
                    if (chapterIndex < chapterList.size())
                        playVideo();
                });
        dialog.show();
        timer.start();
    }

    /**
     * timer is null only on the direct union path, where no dialog exists; otherwise both are
     * closed first. The player finishes, so the test screen replaces it.
     */
    private void goToExam(CountDownTimer timer) {
        if (timer != null) {
            dialog.dismiss();
            timer.cancel();
        }
        Intent intent = new Intent(this, ChapterExamPaperAct.class);
        intent.putExtra("Data", currentChapter);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View view) {
        // The selected state means playing. Selected pauses and saves; unselected resumes a paused
        // chapter, or reloads the current one through playVideo when nothing was paused.
        if (playButton.isSelected()) {
            videoPlayer.pause();
            isPaused = true;
            playButton.setSelected(false);
            saveProgress();
        } else {
            if (isPaused)
                videoPlayer.play();
            else
                playVideo();
            isPaused = false;
            playButton.setSelected(true);
        }
    }

    /**
     * Both beans are written with saveOrUpdate; a database error is logged and not rethrown, so
     * callers carry on.
     */
    private void saveProgress() {
        try {
            dbManager.saveOrUpdate(progressBean);
            dbManager.saveOrUpdate(lessonResult);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
