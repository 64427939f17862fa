/*
 * Tests CourseChapterAct: its chapter list, each row's progress ring on the video and audio tabs,
 * and the intents it sends for lessons and downloads. chapters(), which ChapterExamTest also uses,
 * starts the screen with the extras the course list passes and waits until the loading view is
 * gone. progress() reads a row's ring by building that row from the adapter. Audio progress comes
 * from the local database, so the test stores a record first and later raises it, to check that
 * the row updates after pause and resume.
 */
package com.kj2100.xheducation;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.kj2100.xheducation.activity.AudioAct;
import com.kj2100.xheducation.activity.CourseChapterAct;
import com.kj2100.xheducation.activity.DownloadManagerAct;
import com.kj2100.xheducation.activity.VideoAct;
import com.kj2100.xheducation.base.MApplication;
import com.kj2100.xheducation.bean.ChapterBean;
import com.kj2100.xheducation.bean.ProgressBean;
import com.kj2100.xheducation.view.progressbar.CircleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CourseChapterTest {

    /**
     * Static so the test can pause and resume the screen opened by chapters(); each call replaces
     * it.
     */
    private static ActivityController<CourseChapterAct> controller;

    /** CourseChapterAct for course 101, started as CourseListFrag starts it, once its chapters are shown. */
    static CourseChapterAct chapters() {
        AppHost.stub();
        AppHost.signIn();
        // Every id, the UnionID included, is passed as a string extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseChapterAct.class)
                .putExtra("UserID", "10001").putExtra("YearNum", "2019").putExtra("UnionID", "11").putExtra("CourseID", "101");
        controller = Robolectric.buildActivity(CourseChapterAct.class, intent).setup();
        CourseChapterAct act = controller.get();
        // The loading view turns GONE once the chapters have been shown.
        AppHost.waitFor(() -> act.findViewById(R.id.lol_coursechapter).getVisibility() == View.GONE);
        return act;
    }

    static int progress(CourseChapterAct act, int row) {
        ListView list = act.findViewById(R.id.lv_coursechapter);
        // getView with a null convertView builds a new row from the adapter's current data, so
        // this works for rows that are off screen too.
        return ((CircleView) list.getAdapter().getView(row, null, list).findViewById(R.id.cv_lprogress)).getProgress();
    }

    @SuppressWarnings("unchecked")
    @Test
    public void listsChaptersWithProgressAndOpensLessonsAndDownloads() throws Exception {
        // A stored audio progress of 40 for the first chapter's audio address, tied to user 10001,
        // union 11 and year 2019.
        ProgressBean stored = new ProgressBean();
        stored.setUrl("http://media.edu-app.example/audio/1001.mp3");
        stored.setProgress(40);
        stored.setS_ID("10001");
        stored.setUnionID(11);
        stored.setYearNum("2019");
        MApplication.getDbManager().saveBindingId(stored);
        CourseChapterAct act = chapters();
        ListView list = act.findViewById(R.id.lv_coursechapter);
        String text = AppHost.screenText(act.getWindow().getDecorView());
        assertTrue(text, text.contains("会计基础\n视频\n音频\n下载\n第一章 总论\n2学分\n第二章 会计要素\n2学分\n第三章 会计科目\n1学分"));
        // On the default video tab, chapter one shows 0 while chapter three already shows as
        // passed.
        assertEquals(0, progress(act, 0));
        assertEquals(CircleView.PASSED, progress(act, 2));

        // Row 1 opens VideoAct with that chapter's name, the course name, and the whole chapter
        // list; entry 1 carries the video path.
        list.performItemClick(null, 1, 1);
        Intent video = AppHost.nextStarted();
        assertEquals(VideoAct.class.getName(), video.getComponent().getClassName());
        assertEquals("第二章 会计要素", video.getStringExtra("L_Name"));
        assertEquals("会计基础", video.getStringExtra("CourseName"));
        List<ChapterBean.CourseChapterListEntity> chapters = (List<ChapterBean.CourseChapterListEntity>) video.getSerializableExtra("DataList");
        assertEquals("http://media.edu-app.example/video/1002.mp4", chapters.get(1).getVideo_Path());

        // Switching to the audio tab shows the stored 40 on row 0.
        act.findViewById(R.id.rb_coursechapter_audio).performClick();
        assertEquals(40, progress(act, 0));
        list.performItemClick(null, 0, 0);
        // AudioAct gets the chapter's name and all three chapters.
        Intent audio = AppHost.nextStarted();
        assertEquals(AudioAct.class.getName(), audio.getComponent().getClassName());
        assertEquals("第一章 总论", audio.getStringExtra("L_Name"));
        assertEquals(3, ((List<?>) audio.getSerializableExtra("DataList")).size());
        AppHost.advance(10);
        // Right after the lesson starts, the visible row still shows 40.
        assertEquals(40, ((CircleView) list.getChildAt(0).findViewById(R.id.cv_lprogress)).getProgress());
        // The lesson's part: the progress it saves while playing, before Back.
        stored.setProgress(70);
        // Raising the stored value to 70 and then pausing and resuming the screen, as when a user
        // comes back from the lesson, makes the visible row show 70.
        MApplication.getDbManager().saveOrUpdate(stored);
        controller.pause().resume();
        AppHost.advance(10);
        assertEquals(70, ((CircleView) list.getChildAt(0).findViewById(R.id.cv_lprogress)).getProgress());

        // The download button opens DownloadManagerAct with MediaType 1, chosen after the audio
        // tab, along with the course name and the full chapter list.
        act.findViewById(R.id.btn_coursechapter_download).performClick();
        Intent download = AppHost.nextStarted();
        assertEquals(DownloadManagerAct.class.getName(), download.getComponent().getClassName());
        assertEquals(1, download.getIntExtra("MediaType", 0));
        assertEquals("会计基础", download.getStringExtra("CourseName"));
        assertEquals(3, ((List<?>) download.getSerializableExtra("DataList")).size());
    }
}
