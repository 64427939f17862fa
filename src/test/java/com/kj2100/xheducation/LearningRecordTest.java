/*
 * Drives the learning-records list fragment and the app's upload of lesson results against the
 * ApiStub data, then reads the stub's "records" array to see what reached the server. The paging
 * test hosts LearningRecordFrag in a TestActivity, scrolls to the list's end and pulls to refresh
 * under changed year, network and proxy settings. The other two tests keep a result in the local
 * database while offline or while the server refuses it. They expect that result uploaded and its
 * local row removed after a connectivity broadcast or a new Application.onCreate. The offline test
 * borrows LessonPlayTest's setup and helpers to play a lesson to its end.
 */
package com.kj2100.xheducation;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.kj2100.stub.ApiStub;
import com.kj2100.xheducation.activity.AudioAct;
import com.kj2100.xheducation.base.MApplication;
import com.kj2100.xheducation.bean.LearnRecordBean;
import com.kj2100.xheducation.bean.LessionResultsEntity;
import com.kj2100.xheducation.fragment.LearningRecordFrag;
import com.kj2100.xheducation.util.UserPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LearningRecordTest {

    /**
     * Set again before each test; storedRecords and LessonPlayTest.record read its data.
     */
    private ApiStub stub;

    @Before
    public void setUp() {
        stub = AppHost.stub();
        AppHost.signIn();
    }

    /**
     * Counts records in the stub's "records" array whose UserID, UnionID and YearNum are 10001, 11
     * and 2019, compared as strings, and returns 0 when none match. The paging test expects the
     * full list to hold this many rows plus one.
     */
    private int storedRecords() {
        int count = 0;
        for (Object e : stub.data.getAsJsonArray("records")) {
            JsonObject r = (JsonObject) e;
            if (r.get("UserID").getAsString().equals("10001") && r.get("UnionID").getAsString().equals("11")
                    && r.get("YearNum").getAsString().equals("2019")) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void recordsTabListsFifteenAPageMoreOnScrollAndRefreshStartsAgain() {
        TestActivity host = Robolectric.buildActivity(TestActivity.class).setup().get();
        LearningRecordFrag frag = new LearningRecordFrag();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, frag).commitNow();
        ListView list = host.findViewById(R.id.lv_learnrecord);
        AppHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        // Fifteen records make the first page; the one extra row is not a record, and it stays in
        // every count below (storedRecords() + 1, 15 + 1).
        assertEquals(15 + 1, list.getAdapter().getCount());
        LearnRecordBean first = (LearnRecordBean) list.getAdapter().getItem(0);
        // The first row's text is its course name and its test time, with a newline after each.
        assertEquals(first.getLessionCourseName() + "\n" + first.getTestTime() + "\n", AppHost.screenText(list.getChildAt(0)));

        // Jumping to position 15, the row after the last record on the first page, asks for the
        // next page; the wait only ends once every stored 2019 record is listed.
        list.setSelection(15);
        AppHost.waitFor(() -> list.getAdapter().getCount() == storedRecords() + 1);
        // Past the last page the footer says so for a second.
        TextView footer = host.findViewById(R.id.tv_footertext);
        AppHost.waitFor(() -> footer.isShown() && footer.getText().toString().equals("没有更多数据"));
        // 1000 ms of clock time must be enough for the footer to hide again.
        AppHost.advance(1000);
        assertFalse(footer.isShown());

        // The records tab of a later main screen (another year picked) still loads more on scroll.
        TestActivity later = Robolectric.buildActivity(TestActivity.class).setup().get();
        later.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new LearningRecordFrag()).commitNow();
        ListView more = later.findViewById(R.id.lv_learnrecord);
        AppHost.waitFor(() -> more.getAdapter() != null && more.getAdapter().getCount() > 1);
        // Same scroll as above; the wait fails if this second fragment stops at its first page.
        more.setSelection(15);
        AppHost.waitFor(() -> more.getAdapter().getCount() == storedRecords() + 1);

        // A pull for a year with no records, one offline and one the server doesn't answer each
        // end, and the next pull loads again.
        SwipeRefreshLayout swipe = host.findViewById(R.id.swiperefreshlayout);
        // No records exist for 2017, so this pull ends with nothing new; the wait needs the
        // spinner stopped and the layout enabled again before the next pull starts.
        UserPrefs.saveYearNum("2017");
        frag.onRefresh();
        AppHost.waitFor(() -> !swipe.isRefreshing() && swipe.isEnabled());
        UserPrefs.saveYearNum("2019");
        network(false);
        frag.onRefresh();
        AppHost.waitFor(() -> !swipe.isRefreshing() && swipe.isEnabled());
        network(true);
        // Set to 1 for the pull the server doesn't answer; only the end of refreshing is awaited
        // for that pull.
        System.setProperty("http.proxyPort", "1");
        frag.onRefresh();
        AppHost.waitFor(() -> !swipe.isRefreshing());
        // AppHost.stub() is called again before the last pull, which must bring back the first
        // page of 15 records plus the extra row.
        AppHost.stub();
        frag.onRefresh();
        AppHost.waitFor(() -> list.getAdapter().getCount() == 15 + 1);
    }

    /**
     * Sets the shadow ConnectivityManager's active network to a connected Wi-Fi network, or to
     * null for offline.
     */
    private static void network(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /**
     * Reads the first local LessionResultsEntity row for a lesson, or null; in these tests a
     * non-null row means the result has not yet been uploaded.
     */
    private static LessionResultsEntity stored(String lessonId) throws Exception {
        return MApplication.getDbManager().selector(LessionResultsEntity.class).where("L_ID", "=", lessonId).findFirst();
    }

    @Test
    public void lessonPassedOfflineIsKeptAndUploadedWhenTheNetworkIsBack() throws Exception {
        // Runs LessonPlayTest's setUp as well, so the player created here has that test's media
        // length and is recorded in its players list.
        new LessonPlayTest().setUp();
        network(false);
        // Lesson 201 has CPState "0" and result 0, the case these tests pass at the media's end
        // without a chapter test.
        LessonPlayTest.open(AudioAct.class, "第1讲", LessonPlayTest.chapter(201, "第1讲", "0", 0));
        // Playing past LENGTH ends the lesson while offline, so the result 1 is kept locally and
        // nothing reaches the stub.
        AppHost.advance(LessonPlayTest.LENGTH + 1_000);
        assertEquals("1", stored("201").getResult());
        assertNull(LessonPlayTest.record(stub, "201"));

        network(true);
        // The connectivity broadcast is sent by hand after the network is restored; the wait below
        // expects it to lead to the upload.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppHost.waitFor(() -> LessonPlayTest.record(stub, "201") != null);
        assertEquals("1", LessonPlayTest.record(stub, "201").get("Result").getAsString());
        // After the upload the local row must be deleted; the selector's checked exception is
        // rethrown unchecked because the lambda can't throw it.
        AppHost.waitFor(() -> {
            try {
                return stored("201") == null;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    @Test
    public void resultsKeptLocallyAreUploadedAtStartWithRemindersOff() throws Exception {
        // A locally kept result for lesson 211; its fourth value, 300, is the L_time the upload
        // must carry.
        MApplication.getDbManager().save(new LessionResultsEntity("211", "10001", "0", "300", "2019-06-01 08:00:00"));
        // Reminders off selects the upload made in onCreate itself, not the one through the
        // network watcher.
        UserPrefs.saveAlert(false);
        // A start whose upload the server refuses in its answer keeps the results for the next one.
        String path = "/InsertExameResult.asmx/SynchronousLearningRecord";
        // Keeps the original handler for the sync path, read from the stub's private "routes" map,
        // so that it can be put back after the refusal.
        ApiStub.Handler sync = ReflectionHelpers.<Map<String, ApiStub.Handler>>getField(stub, "routes").get(path);
        AtomicBoolean refused = new AtomicBoolean();
        // The replacement answers with error code "1" and flags that the request arrived.
        stub.route(path, request -> {
            refused.set(true);
            return stub.error("1", "同步失败");
        });
        RuntimeEnvironment.getApplication().onCreate();
        AppHost.waitFor(refused::get);
        // After the refusal arrives, 1.5 s of wall time pass before the original route comes back,
        // which gives the app's handling of the refused answer that long to finish.
        long answered = System.currentTimeMillis() + 1_500;
        AppHost.waitFor(() -> System.currentTimeMillis() > answered);
        stub.route(path, sync);
        // The refused upload must leave the local row in place.
        assertNotNull(stored("211"));
        // A new start of the app (a new process on a phone); with reminders on, the network
        // watcher's first broadcast uploads instead (the reconnect test).
        RuntimeEnvironment.getApplication().onCreate();
        AppHost.waitFor(() -> LessonPlayTest.record(stub, "211") != null);
        // The uploaded L_time comes from the kept row.
        assertEquals("300", LessonPlayTest.record(stub, "211").get("L_time").getAsString());
    }
}
