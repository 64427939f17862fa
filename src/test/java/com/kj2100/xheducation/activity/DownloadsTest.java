/*
 * Exercises chapter downloads: the picker that queues chosen chapters, the running list with pause
 * and continue, edit-mode deletion, the downloaded library fragment, and resuming tasks after the
 * process restarts. Each test signs in with storage mounted and writing allowed, and lesson bytes
 * come from routes on ApiStub; slowLesson holds one route's response behind a latch so a task can
 * be watched while it runs. Results are checked through DLManager's task lists, the files under
 * StorageUtils' directories and the screens' text.
 */
package com.kj2100.xheducation.activity;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.kj2100.stub.ApiStub;
import com.kj2100.xheducation.AppHost;
import com.kj2100.xheducation.R;
import com.kj2100.xheducation.base.MApplication;
import com.kj2100.xheducation.bean.ChapterBean;
import com.kj2100.xheducation.dm.DLManager;
import com.kj2100.xheducation.dm.DownloadInfo;
import com.kj2100.xheducation.fragment.DownLoadFrag;
import com.kj2100.xheducation.util.DiskCache;
import com.kj2100.xheducation.util.StorageUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {

    /**
     * Shared by every helper that builds intents or files, so all of them point into the same
     * application's storage.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The phone has its storage mounted and the user allowed the app to write to it. */
    @Before
    public void phone() {
        AppHost.stub();
        AppHost.signIn();
        // Sets the storage state and grants the write permission for every test; j22 later denies
        // the permission to reach the empty library.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Builds a chapter whose audio, video and notes URLs all carry its id, so a route such as
     * /video/201.mp4 serves just that chapter.
     */
    private static ChapterBean.CourseChapterListEntity chapter(int id, String name) {
        ChapterBean.CourseChapterListEntity chapter = new ChapterBean.CourseChapterListEntity();
        chapter.setL_ID(id);
        chapter.setL_Name(name);
        chapter.setAuto_Path("http://media.edu-app.example/audio/" + id + ".mp3");
        chapter.setVideo_Path("http://media.edu-app.example/video/" + id + ".mp4");
        chapter.setLectureNotes("http://api.edu-app.example/LectureNotes/" + id + ".html");
        return chapter;
    }

    /** DownloadManagerAct as CourseChapterAct opens it. */
    private DownloadManagerAct picker(String course, int mediaType, ChapterBean.CourseChapterListEntity... chapters) {
        // Media type 0 yields .mp4 video under the Movies folder and 1 yields .mp3 audio under the
        // Music folder, as the tests below check.
        Intent intent = new Intent(app, DownloadManagerAct.class);
        intent.putExtra("CourseName", course);
        intent.putExtra("DataList", new ArrayList<>(Arrays.asList(chapters)));
        intent.putExtra("MediaType", mediaType);
        return AppHost.launch(intent);
    }

    private static View row(ListView list, int position) {
        // Lets queued UI work run so the rows exist before one is read by child index; the index
        // matches the adapter position only while all rows are on screen.
        AppHost.advance(10);
        return list.getChildAt(position);
    }

    private static void clickRow(ListView list, int position) {
        list.performItemClick(row(list, position), position, position);
    }

    private File lessonFile(String type, String course, String file) {
        // Lesson files sit in a per-course folder under the type's storage directory, e.g.
        // Movies/会计基础/第2讲.mp4.
        return new File(StorageUtils.getStorageDir(app, type), course + "/" + file);
    }

    /**
     * Counts requests to the held-back route; slowLesson resets it, so a paused task that
     * continues shows up as a second request.
     */
    private static final AtomicInteger asked = new AtomicInteger();

    /** A lesson whose bytes the network holds back until the gate opens (a slow connection). */
    private static CountDownLatch slowLesson(String path) {
        // The test opens the gate with countDown; if it never does, each request still returns
        // after 20 seconds.
        CountDownLatch gate = new CountDownLatch(1);
        asked.set(0);
        AppHost.stub().route(path, request -> {
            asked.incrementAndGet();
            try {
                gate.await(20, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set for the request thread, which still goes on to
                // return the bytes.
                Thread.currentThread().interrupt();
            }
            // 5000 zero bytes, so a finished lesson file is exactly 5000 bytes long, as j21
            // checks.
            return new ApiStub.Response(200, "video/mp4", new byte[5000]);
        });
        return gate;
    }

    /** An audio download as an earlier run left it: in the database, half of it on disk. */
    private DownloadInfo stored(int id, String name, int state) throws Exception {
        // Writes what a download leaves behind: a database row showing 2048 of 4096 bytes at 50
        // percent and a .tmp file of that size next to the target path, so the list shows
        // 2.00KB/4.00KB.
        DownloadInfo info = new DownloadInfo();
        info.setCourseName("税法");
        info.setL_ID(id);
        info.setL_Name(name);
        info.setUrl("http://media.edu-app.example/audio/" + id + ".mp3");
        info.setTargetPath(lessonFile(Environment.DIRECTORY_MUSIC, "税法", name + ".mp3").getPath());
        info.setState(state);
        info.setTotalLength(4096);
        info.setDownloadLength(2048);
        info.setProgress(50);
        // The course folder must exist before the .tmp file can be opened for writing.
        new File(info.getTargetPath()).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(info.getTargetPath() + ".tmp")) {
            out.write(new byte[2048]);
        }
        MApplication.getDbManager().save(info);
        return info;
    }

    /** The app's process starts again. */
    private void restart() {
        // Running onCreate again makes the application start up as on a new process, which is when
        // the tasks saved by stored are read back.
        app.onCreate();
    }

    private DownLoadFrag library() {
        // The library is a fragment, so a plain AppCompatActivity hosts it; commitNow attaches it
        // at once so getView is ready on return.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        DownLoadFrag frag = new DownLoadFrag();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, frag).commitNow();
        return frag;
    }

    /** Downloads the picker's chapters one after another, as a user does one at a time. */
    private static void downloadEach(DownloadManagerAct picker, String course, int count) {
        // Each round checks one more chapter and waits until that many .mp4 tasks are complete
        // before the next, so downloads never run side by side; count 2 waits for 1 and then 2
        // complete tasks.
        for (int i = 0; i < count; i++) {
            clickRow(picker.findViewById(R.id.lv_downloadmanager_chapter), i);
            picker.findViewById(R.id.btn_downloadmanager_confirm).performClick();
            int done = i + 1;
            AppHost.waitFor(() -> DLManager.getInstance().getCompleteTasks(course, ".mp4").size() == done);
        }
    }

    @Test
    public void j20_checkedChaptersAreDownloadedAndTheChaptersCached() {
        DownloadManagerAct screen = picker("会计基础", 0, chapter(101, "第1讲"), chapter(102, "第2讲"));
        // Only the second chapter is checked; the confirm button shows the number of checked
        // chapters in brackets.
        clickRow(screen.findViewById(R.id.lv_downloadmanager_chapter), 1);
        Button confirm = screen.findViewById(R.id.btn_downloadmanager_confirm);
        assertEquals("确定缓存[1]", confirm.getText().toString());
        confirm.performClick();

        AppHost.waitFor(() -> DLManager.getInstance().getCompleteTasks("会计基础", ".mp4").size() == 1);
        File lesson = lessonFile(Environment.DIRECTORY_MOVIES, "会计基础", "第2讲.mp4");
        // The file on disk must be as long as the total length the finished task recorded.
        assertEquals(DLManager.getInstance().getCompleteTasks("会计基础", ".mp4").get(0).getTotalLength(), lesson.length());
        assertFalse(lessonFile(Environment.DIRECTORY_MOVIES, "会计基础", "第1讲.mp4").exists());
        // The chapter cache for the course holds both chapters even though only one was
        // downloaded.
        String cached = DiskCache.get(StorageUtils.getStorageDir(app, "chaptercache")).getAsString("会计基础");
        assertTrue(cached.contains("第1讲") && cached.contains("第2讲"));
    }

    @Test
    public void checkAllTogglesEveryChapterAndAudioGoesToTheMusicFolder() {
        DownloadManagerAct screen = picker("审计", 1, chapter(111, "第1讲"), chapter(112, "第2讲"));
        ListView list = screen.findViewById(R.id.lv_downloadmanager_chapter);
        Button all = screen.findViewById(R.id.btn_downloadmanager_checkall);
        Button confirm = screen.findViewById(R.id.btn_downloadmanager_confirm);
        // Check-all toggles: the first press checks every row and relabels the button, the second
        // clears them and disables confirm.
        all.performClick();
        assertEquals("取消全选", all.getText().toString());
        assertEquals("确定缓存[2]", confirm.getText().toString());
        assertTrue(((CheckBox) row(list, 0)).isChecked() && ((CheckBox) row(list, 1)).isChecked());
        all.performClick();
        assertEquals("全选", all.getText().toString());
        assertFalse(confirm.isEnabled() || ((CheckBox) row(list, 1)).isChecked());

        clickRow(list, 1);
        confirm.performClick();
        AppHost.waitFor(() -> DLManager.getInstance().getCompleteTasks("审计", ".mp3").size() == 1);
        assertTrue(lessonFile(Environment.DIRECTORY_MUSIC, "审计", "第2讲.mp3").length() > 0);
    }

    @Test
    public void j21_runningTaskShowsItsStateAndPausesAndContinues() {
        // The held response keeps the task in its running state long enough to be shown and
        // paused.
        CountDownLatch gate = slowLesson("/video/201.mp4");
        DownloadManagerAct picker = picker("经济法", 0, chapter(201, "第1讲"));
        clickRow(picker.findViewById(R.id.lv_downloadmanager_chapter), 0);
        picker.findViewById(R.id.btn_downloadmanager_confirm).performClick();
        picker.findViewById(R.id.ll_downloadmanager_viewcache).performClick();
        DownloadListAct screen = AppHost.follow();
        ListView list = screen.findViewById(R.id.lv_downloadlist);
        // asked == 1 confirms the single request reached the route before the row's state is read.
        AppHost.waitFor(() -> asked.get() == 1 && AppHost.screenText(row(list, 0)).contains("下载中"));
        assertTrue(AppHost.screenText(row(list, 0)).contains("第1讲\t经济法"));

        row(list, 0).findViewById(R.id.ib_downloadmanager_operate).performClick();
        AppHost.waitFor(() -> AppHost.screenText(row(list, 0)).contains("已暂停"));
        row(list, 0).findViewById(R.id.ib_downloadmanager_operate).performClick();
        // Continuing sends a fresh request, so the count becomes 2; opening the gate then lets the
        // held responses finish, and the completed task leaves the list.
        AppHost.waitFor(() -> asked.get() == 2 && AppHost.screenText(row(list, 0)).contains("下载中"));
        gate.countDown();
        AppHost.waitFor(() -> list.getAdapter().getCount() == 0);
        assertEquals(5000, lessonFile(Environment.DIRECTORY_MOVIES, "经济法", "第1讲.mp4").length());
    }

    @Test
    public void editModeDeletesTheCheckedTaskAndItsFile() throws Exception {
        CountDownLatch gate = slowLesson("/audio/600.mp3");
        // Three stored tasks: after restart the running one starts again against the held route,
        // while the two paused ones stay paused with their saved progress.
        stored(600, "第0讲", DownloadInfo.DOWNLOADING);
        DownloadInfo kept = stored(601, "第1讲", DownloadInfo.PAUSE);
        DownloadInfo deleted = stored(602, "第2讲", DownloadInfo.PAUSE);
        restart();
        ActivityController<DownloadListAct> controller = Robolectric.buildActivity(DownloadListAct.class, new Intent(app, DownloadListAct.class)).setup();
        DownloadListAct screen = controller.get();
        ListView list = screen.findViewById(R.id.lv_downloadlist);
        // Row 2 is the last paused task, showing the 2048 of 4096 bytes it was stored with.
        assertTrue(AppHost.screenText(row(list, 2)).contains("2.00KB/4.00KB\n已暂停"));

        // The menu item switches the list to edit mode; a row click then checks that row and the
        // popup's button counts the checked rows.
        shadowOf(screen).clickMenuItem(R.id.menu_moreyears);
        clickRow(list, 2);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        Button delete = popup.getContentView().findViewById(R.id.btn_downloadmanager_confirm);
        assertEquals("删除[1]", delete.getText().toString());
        // The download above the checked one finishes meanwhile.
        gate.countDown();
        // When the running task completes it leaves the list, and the checked task moves up a row;
        // the delete must still remove the checked task, not whatever sits at its old position.
        AppHost.waitFor(() -> list.getAdapter().getCount() == 2);
        delete.performClick();

        assertEquals(1, list.getAdapter().getCount());
        // Only the kept paused task is still loading; the deleted task is gone from DLManager with
        // its partial .tmp file, while the kept one's file stays.
        assertEquals(Arrays.asList(kept), DLManager.getInstance().getLoadingTask());
        assertNull(DLManager.getInstance().getDownloadByUrl(deleted.getUrl()));
        assertFalse(new File(deleted.getTargetPath() + ".tmp").exists());
        assertTrue(new File(kept.getTargetPath() + ".tmp").exists());
        // Tearing the activity down closes the edit popup with it.
        controller.pause().stop().destroy();
        assertFalse(popup.isShowing());
    }

    @Test
    public void j22_libraryListsDownloadedLessonsAndOpensThemOffline() {
        // The second chapter's download is held, so the library sees one finished lesson while
        // another is still loading.
        CountDownLatch gate = slowLesson("/video/302.mp4");
        DownloadManagerAct picker = picker("会计基础", 0, chapter(301, "第1讲"), chapter(302, "第2讲"));
        downloadEach(picker, "会计基础", 1);
        clickRow(picker.findViewById(R.id.lv_downloadmanager_chapter), 1);
        picker.findViewById(R.id.btn_downloadmanager_confirm).performClick();

        View view = library().getView();
        ListView list = view.findViewById(R.id.lv_frag_download);
        // The library row shows the course with its count of finished lessons, 1.
        assertEquals("会计基础\n1\n", AppHost.screenText(row(list, 0)));
        view.findViewById(R.id.tv_frag_download_num).performClick();
        assertEquals(DownloadListAct.class.getName(), AppHost.nextStarted().getComponent().getClassName());

        // Clicking the course row shows its lessons in the list; clicking a lesson then opens the
        // player with the course and lesson names.
        clickRow(list, 0);
        assertEquals("第1讲\n已缓存\n", AppHost.screenText(row(list, 0)));
        clickRow(list, 0);
        Intent lesson = AppHost.nextStarted();
        assertEquals(VideoAct.class.getName(), lesson.getComponent().getClassName());
        assertEquals("会计基础", lesson.getStringExtra("CourseName"));
        assertEquals("第1讲", lesson.getStringExtra("L_Name"));
        gate.countDown();
        // Waits for the held download to finish so no task is running when the permission is taken
        // away.
        AppHost.waitFor(() -> DLManager.getInstance().getLoadingTask().isEmpty());

        // Without the storage right the tabs and the retry still answer, with nothing to list.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        View bare = library().getView();
        bare.findViewById(R.id.tv_frag_download_mp3).performClick();
        bare.findViewById(R.id.lol_frag_download).performClick();
        assertTrue(AppHost.screenText(bare).contains("暂无下载内容"));
    }

    @Test
    public void deletingLessonsRemovesEachCheckedLessonsTaskAndFile() {
        // Two finished lessons, downloaded one after the other.
        downloadEach(picker("财务管理", 0, chapter(401, "第1讲"), chapter(402, "第2讲")), "财务管理", 2);
        DownLoadFrag frag = library();
        ListView list = frag.getView().findViewById(R.id.lv_frag_download);
        clickRow(list, 0);
        shadowOf(frag.getActivity()).clickMenuItem(R.id.menu_moreyears);
        // A check made before leaving edit mode and entering it again is not counted.
        clickRow(list, 0);
        // Three presses in all leave edit mode on: on, off, on.
        shadowOf(frag.getActivity()).clickMenuItem(R.id.menu_moreyears);
        shadowOf(frag.getActivity()).clickMenuItem(R.id.menu_moreyears);

        // Deletes the top lesson twice, left counting the lessons that remain, 1 after the first
        // pass and 0 after the second; each delete must remove just the checked file and its task.
        for (int left = 1; left >= 0; left--) {
            // The adapter's items are the lesson file names, which lessonFile joins to the course
            // folder.
            String file = (String) list.getAdapter().getItem(0);
            clickRow(list, 0);
            assertEquals("删除[1]", ((Button) frag.getView().findViewById(R.id.btn_downloadmanager_confirm)).getText().toString());
            frag.getView().findViewById(R.id.btn_downloadmanager_confirm).performClick();
            assertFalse(lessonFile(Environment.DIRECTORY_MOVIES, "财务管理", file).exists());
            assertEquals(left, DLManager.getInstance().getCompleteTasks("财务管理", ".mp4").size());
            assertEquals(left, list.getAdapter().getCount());
            // After the first delete the other lesson's file must still exist.
            if (left == 1) {
                String other = (String) list.getAdapter().getItem(0);
                assertTrue(lessonFile(Environment.DIRECTORY_MOVIES, "财务管理", other).exists());
            }
        }
    }

    @Test
    public void j23_downloadsThatWereRunningStartAgainAtStart() throws Exception {
        // One stored task was running and one paused when the process stopped.
        DownloadInfo running = stored(501, "第1讲", DownloadInfo.DOWNLOADING);
        DownloadInfo paused = stored(502, "第2讲", DownloadInfo.PAUSE);
        restart();
        // After restart the running task starts again and completes, and its file grows past the
        // 2048 bytes left from before.
        AppHost.waitFor(() -> DLManager.getInstance().getCompleteTasks("税法", ".mp3").size() == 1);
        assertTrue(new File(running.getTargetPath()).length() > 2048);
        assertEquals(DownloadInfo.PAUSE, DLManager.getInstance().getDownloadByUrl(paused.getUrl()).getState());
        // The paused task stays paused and its final file is never created.
        assertFalse(new File(paused.getTargetPath()).exists());
    }
}
