/*
 * Plays lessons in AudioAct and VideoAct under Robolectric, using a shadow MediaPlayer whose media
 * always lasts LENGTH. The tests check what is played, what the screen shows, what lands in the
 * local database and what reaches the ApiStub records. setUp fixes the media length, records every
 * created player in players and gives each one a 640x360 picture, so player() and source() refer
 * to the most recently created player. chapter builds chapter entries, open launches a screen with
 * a chapter list in its extras, and download writes a file that the screens then play instead of
 * the stream. Clock time moves through AppHost.advance, so lesson ends and automatic moves to the
 * next lesson follow from steps of LENGTH plus a margin.
 */
package com.kj2100.xheducation;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.kj2100.stub.ApiStub;
import com.kj2100.xheducation.activity.AudioAct;
import com.kj2100.xheducation.activity.VideoAct;
import com.kj2100.xheducation.base.MApplication;
import com.kj2100.xheducation.bean.ChapterBean;
import com.kj2100.xheducation.bean.ProgressBean;
import com.kj2100.xheducation.util.DiskCache;
import com.kj2100.xheducation.util.StorageUtils;
import com.kj2100.xheducation.view.progressbar.CircleView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LessonPlayTest {

    /**
     * Media length in ms: 200 s, which the screens show as 03:20; advancing LENGTH plus a margin
     * plays a lesson to its end.
     */
    static final int LENGTH = 200_000;
    /**
     * Static so the static helpers can reach it; shared across tests, cleared in setUp, and
     * holding the newest player last.
     */
    static final List<MediaPlayer> players = new ArrayList<>();

    /** The host's part: every lesson's media lasts 200 s, and a video has a picture size. */
    @Before
    public void setUp() {
        AppHost.stub();
        AppHost.signIn();
        players.clear();
        // The second MediaInfo value is the shadow's preparation delay; 0 lets a prepare finish at
        // once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(LENGTH, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            players.add(player);
            // Set by reflection on the shadow's fields so that the player reports a 640x360 video.
            ReflectionHelpers.setField(shadow, "videoWidth", 640);
            ReflectionHelpers.setField(shadow, "videoHeight", 360);
        });
    }

    /**
     * Every path derives from id, so lesson 102 gets audio 102.mp3, video 102.mp4 and notes
     * 102.html. L_Count "2" shows in the video chapter list as "2学分". In these tests result 1
     * marks a passed chapter, and a cpState of "0" marks a chapter that passes at its end without
     * a test.
     */
    static ChapterBean.CourseChapterListEntity chapter(int id, String name, String cpState, int result) {
        ChapterBean.CourseChapterListEntity c = new ChapterBean.CourseChapterListEntity();
        c.setL_ID(id);
        c.setL_Name(name);
        c.setL_Count("2");
        c.setL_Result(result);
        c.setAuto_Path("http://media.edu-app.example/audio/" + id + ".mp3");
        c.setVideo_Path("http://media.edu-app.example/video/" + id + ".mp4");
        c.setLectureNotes("http://api.edu-app.example/LectureNotes/" + id + ".html");
        c.setChapterPapter(new ChapterBean.CourseChapterListEntity.ChapterPapterEntity());
        c.getChapterPapter().setCPState(cpState);
        return c;
    }

    /** Opens a lesson as CourseChapterAct does. */
    static <T extends Activity> T open(Class<T> type, String lesson, ChapterBean.CourseChapterListEntity... chapters) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        intent.putExtra("L_Name", lesson);
        intent.putExtra("CourseName", "政府会计");
        // DataList must be Serializable, so the varargs are copied into an ArrayList; the download
        // tests leave DataList out, and the screen then takes the chapter list from the chapter
        // cache.
        intent.putExtra("DataList", new ArrayList<>(Arrays.asList(chapters)));
        return AppHost.launch(intent);
    }

    static String text(Activity activity) {
        return AppHost.screenText(activity.getWindow().getDecorView());
    }

    static MediaPlayer player() {
        // Newest player; this throws IndexOutOfBoundsException if no player was created since
        // setUp.
        return players.get(players.size() - 1);
    }

    static DataSource source() {
        return shadowOf(player()).getDataSource();
    }

    /**
     * Depth-first search for a TextView whose text equals text. A match returns its performClick
     * result, and a false result lets the search go on to later siblings. Returns false when
     * nothing matches.
     */
    static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Writes 1024 zero bytes to the lesson's file under the course folder of the given storage
     * dir, creating the folders first; the tests check only that the screen plays this path.
     */
    static File download(String dir, String lesson, String ext) throws IOException {
        File file = new File(StorageUtils.getStorageDir(RuntimeEnvironment.getApplication(), dir), "政府会计/" + lesson + ext);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[1024]);
        }
        return file;
    }

    @Test
    public void audioLessonPlaysTheStreamWithNotesAndAtItsEndOffersTheChapterTest() throws Exception {
        // Opens the second of two chapters, so lesson 102's stream, notes and name are expected.
        AudioAct activity = open(AudioAct.class, "第2讲", chapter(101, "第1讲", "1", 1), chapter(102, "第2讲", "1", 0));
        AppHost.advance(5_000);
        assertEquals(DataSource.toDataSource("http://media.edu-app.example/audio/102.mp3"), source());
        assertEquals("http://api.edu-app.example/LectureNotes/102.html",
                shadowOf((WebView) activity.findViewById(R.id.wv_mp3_instru)).getLastLoadedUrl());
        // 00:04 appears after 5 s of clock time, and 03:20 is the LENGTH of 200 s.
        assertTrue(text(activity).contains("第2讲\n00:04\n03:20"));

        // AppHost.sleep, not advance, is used before the end; the saved time checked below must be
        // at least 2.
        AppHost.sleep(2_500);
        AppHost.advance(LENGTH);
        // Reaching the end stores IsComplete 1 for lesson 102.
        ProgressBean saved = MApplication.getDbManager().selector(ProgressBean.class).where("L_ID", "=", 102).findFirst();
        assertEquals(1, saved.getIsComplete());
        assertTrue(saved.getTime() >= 2);
        // The end dialog's "测试" button must open ChapterExamPaperAct with this chapter as its Data
        // extra.
        assertTrue(clickText(dialog().getWindow().getDecorView(), "测试"));
        Intent exam = AppHost.nextStarted();
        assertEquals("com.kj2100.xheducation.activity.ChapterExamPaperAct", exam.getComponent().getClassName());
        assertEquals(102, ((ChapterBean.CourseChapterListEntity) exam.getSerializableExtra("Data")).getL_ID());
    }

    @Test
    public void lessonResumesWhereItStoppedAndSeeksOnlyOnceCompleted() throws Exception {
        // A saved position of 60_000 ms for lesson 111, user 10001, union 11 and year 2019.
        // saveBindingId writes the row id back into the bean, so the later saveOrUpdate updates
        // the same row.
        ProgressBean progress = new ProgressBean();
        progress.setUrl("http://media.edu-app.example/audio/111.mp3");
        progress.setS_ID("10001");
        progress.setUnionID(11);
        progress.setYearNum("2019");
        progress.setL_ID(111);
        progress.setProgress(30);
        progress.setCurrentPosition(60_000);
        MApplication.getDbManager().saveBindingId(progress);

        // Opened from the downloads: the chapter list from the cache, the downloaded file first.
        DiskCache.get(StorageUtils.getStorageDir(RuntimeEnvironment.getApplication(), "chaptercache"))
                .put("政府会计", new Gson().toJson(Arrays.asList(chapter(111, "第1讲", "1", 0))));
        File file = download(Environment.DIRECTORY_MUSIC, "第1讲", ".mp3");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudioAct.class);
        intent.putExtra("CourseName", "政府会计");
        intent.putExtra("L_Name", "第1讲");
        AudioAct activity = AppHost.launch(intent);
        AppHost.advance(1_000);
        // The downloaded file plays, not the stream.
        assertEquals(DataSource.toDataSource(file.getAbsolutePath()), source());
        // 01:01 is the saved 60 s plus 1 s of playback.
        assertTrue(text(activity).contains("01:01"));
        // Seeking stays off while the lesson is not complete.
        assertFalse(activity.findViewById(R.id.sb_mp3playprogress).isEnabled());
        activity.finish();

        // Marked complete, the same row must enable the seek bar on the next opening.
        progress.setIsComplete(1);
        MApplication.getDbManager().saveOrUpdate(progress);
        activity = open(AudioAct.class, "第1讲", chapter(111, "第1讲", "1", 0));
        assertTrue(activity.findViewById(R.id.sb_mp3playprogress).isEnabled());
    }

    @Test
    public void aPassedChapterMovesOnAndOneWithoutTestPassesAtOnceAndIsUploaded() {
        // Keeps this test's stub so that uploaded records can be read from it.
        ApiStub stub = AppHost.stub();
        AudioAct activity = open(AudioAct.class, "第1讲",
                chapter(121, "第1讲", "1", 1), chapter(122, "第2讲", "0", 0), chapter(123, "第3讲", "1", 0));
        // Chapter 121 is passed (result 1), so its end moves on to 122 without any dialog click.
        AppHost.advance(LENGTH + 1_000);
        assertEquals(DataSource.toDataSource("http://media.edu-app.example/audio/122.mp3"), source());

        // Chapter 122 has CPState "0", so its end passes it at once, uploads result 1 and moves on
        // to 123.
        AppHost.advance(LENGTH + 1_000);
        assertEquals(DataSource.toDataSource("http://media.edu-app.example/audio/123.mp3"), source());
        assertTrue(text(activity).contains("第3讲"));
        AppHost.waitFor(() -> record(stub, "122") != null);
        assertEquals("1", record(stub, "122").get("Result").getAsString());
    }

    @Test
    public void closingTheScreenDuringTheNextLessonCountdownOpensNoOtherLesson() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudioAct.class).putExtra("L_Name", "第1讲")
                .putExtra("CourseName", "政府会计").putExtra("DataList", new ArrayList<>(Arrays.asList(chapter(141, "第1讲", "1", 0), chapter(142, "第2讲", "1", 0))));
        // Built through a controller so that the screen can be taken through pause, stop and
        // destroy.
        ActivityController<AudioAct> screen = Robolectric.buildActivity(AudioAct.class, intent).setup();
        AppHost.advance(LENGTH + 1_000);
        // The end of lesson 141 shows the next-lesson dialog.
        assertTrue(dialog().isShowing());
        screen.pause().stop().destroy();
        // 31 s of clock time pass after destroy; a progress row for 142 would mean the next lesson
        // was opened anyway.
        AppHost.advance(31_000);
        assertNull(MApplication.getDbManager().selector(ProgressBean.class).where("L_ID", "=", 142).findFirst());
    }

    /**
     * Returns the first stub record with that lesson id and user 10001, both compared as strings,
     * or null if there is none.
     */
    static JsonObject record(ApiStub stub, String lessonId) {
        for (Object e : stub.data.getAsJsonArray("records")) {
            JsonObject r = (JsonObject) e;
            if (r.get("L_ID").getAsString().equals(lessonId) && r.get("UserID").getAsString().equals("10001")) {
                return r;
            }
        }
        return null;
    }

    @Test
    public void videoLessonOpenedFromTheDownloadsPlaysTheFileWithItsChapterListAndMovesOn() throws Exception {
        List<ChapterBean.CourseChapterListEntity> chapters = new ArrayList<>();
        // Fifteen chapters, with ids 131 to 145 and lessons named 1 to 15; only lesson 1 is
        // downloaded below.
        for (int i = 1; i <= 15; i++) {
            chapters.add(chapter(130 + i, "第" + i + "讲", "1", 0));
        }
        DiskCache.get(StorageUtils.getStorageDir(RuntimeEnvironment.getApplication(), "chaptercache"))
                .put("政府会计", new Gson().toJson(chapters));
        File file = download(Environment.DIRECTORY_MOVIES, "第1讲", ".mp4");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoAct.class);
        intent.putExtra("CourseName", "政府会计");
        intent.putExtra("L_Name", "第1讲");
        VideoAct activity = AppHost.launch(intent);
        // The host's part: the system creates the video surface.
        SurfaceView surface = activity.findViewById(R.id.sv_mp4);
        // Calls surfaceCreated on every registered surface callback, because no surface is created
        // otherwise under Robolectric.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        AppHost.advance(2_000);
        assertEquals(DataSource.toDataSource(file.getAbsolutePath()), source());
        assertTrue(player().isPlaying());
        // Lesson 1 shows as cached because its file exists, and lesson 2 shows as not cached.
        assertTrue(text(activity).contains("第1讲\n2学分\n已缓存\n第2讲\n2学分\n未缓存"));
        // Seeking stays off for the unfinished lesson 1.
        assertFalse(((SeekBar) activity.findViewById(R.id.sb_mp4playprogress)).isEnabled());
        ListView lessons = activity.findViewById(R.id.lv_mp4chapter);
        lessons.scrollListBy(lessons.getHeight());   // the playing lesson's row is reused further down
        AppHost.advance(10_000);
        // After 10 s of playback, every visible row's progress circle must still read 0, including
        // the recycled row that once showed the playing lesson.
        for (int i = 0; i < lessons.getChildCount(); i++) {
            assertEquals(0, ((CircleView) lessons.getChildAt(i).findViewById(R.id.cv_playprogress)).getProgress());
        }

        // Plays lesson 1 to its end, which shows the next-lesson dialog.
        AppHost.advance(LENGTH);
        // The next lesson's stream stalls and then fails: the buffering overlay goes.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(LENGTH, -1));
        assertTrue(clickText(dialog().getWindow().getDecorView(), "下一节课"));
        AppHost.advance(1_000);
        // Lesson 2 is not downloaded, so the stream for id 132 is set.
        assertEquals(DataSource.toDataSource("http://media.edu-app.example/video/132.mp4"), source());
        assertTrue(text(activity).contains("第2讲"));
        // An IO error while the player is still preparing must also hide the loading overlay.
        shadowOf(player()).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        assertEquals(View.GONE, activity.findViewById(R.id.rl_mp4_loading).getVisibility());
    }
}
