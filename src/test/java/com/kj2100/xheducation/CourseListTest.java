/*
 * Tests the year's course list shown in MainAct: the year header, the courses with their counts,
 * the exam buttons for a year in progress and a passed year, the course tap that opens
 * CourseChapterAct, the fetching of every image in a course name, and the loading view's errors
 * and retry. @Before signs in and sets both exam-test flags on the stored user before any screen
 * is built. courseList() is also used by ChapterExamTest to open the list.
 */
package com.kj2100.xheducation;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.widget.ExpandableListView;

import com.google.gson.JsonObject;
import com.kj2100.stub.ApiStub;
import com.kj2100.xheducation.activity.CourseChapterAct;
import com.kj2100.xheducation.activity.MainAct;
import com.kj2100.xheducation.bean.UserShareBean;
import com.kj2100.xheducation.fragment.CourseListFrag;
import com.kj2100.xheducation.util.StorageUtils;
import com.kj2100.xheducation.util.UserPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CourseListTest {

    @Before
    public void signIn() {
        AppHost.stub();
        AppHost.signIn();
        UserShareBean user = UserPrefs.getUserInfo();
        // Both flags are set to "1" and saved again, so the screens built later read them.
        user.setIsExamTest("1");
        user.setExamTestType("1");
        UserPrefs.saveUserInfo(user);
    }

    /** MainAct with its course list, once the list has answered. */
    static View courseList() {
        // The activity controller is not kept; the list's view is reached through
        // CourseListFrag.getInstance().
        Robolectric.buildActivity(MainAct.class).setup();
        View list = CourseListFrag.getInstance().getView();
        // The load-fail view being hidden marks a successful answer.
        AppHost.waitFor(() -> list.findViewById(R.id.lol_courselist_loadfail).getVisibility() == View.GONE);
        return list;
    }

    @Test
    public void showsTheYearsCoursesWithScoresAndOpensACourse() {
        View list = courseList();
        ExpandableListView courses = list.findViewById(R.id.expand_course);
        // Time is advanced after expanding so the child rows are laid out before the text is read.
        courses.expandGroup(0);
        AppHost.advance(100);
        String text = AppHost.screenText(list);
        assertTrue(text, text.contains("2019年课程\n2019年度继续教育：必修课与选修课共90学时，学完后参加年度考核。"));
        assertTrue(text, text.contains("必修课\n会计基础\n1/5\n财务管理\n0/3\n选修课"));
        // For 2019 the enter-exam button is enabled and the passed button is not.
        assertTrue(list.findViewById(R.id.btn_courselist_intoexam).isEnabled());
        assertFalse(list.findViewById(R.id.btn_courselist_exampass).isEnabled());

        // Child 1 of group 0 becomes a flat list position. The row view is found by subtracting
        // the first visible position, because ListView children cover only visible rows.
        int second = courses.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1));
        courses.performItemClick(courses.getChildAt(second - courses.getFirstVisiblePosition()), second, 1);
        Intent intent = AppHost.nextStarted();
        assertEquals(CourseChapterAct.class.getName(), intent.getComponent().getClassName());
        assertEquals("10001", intent.getStringExtra("UserID"));
        assertEquals("2019", intent.getStringExtra("YearNum"));
        assertEquals("11", intent.getStringExtra("UnionID"));
        // The second course's id, 102, is passed as a string like the other extras.
        assertEquals("102", intent.getStringExtra("CourseID"));
    }

    @Test
    public void everyImageInACourseNameIsFetched() {
        ApiStub stub = AppHost.stub();
        // Puts two img tags into the first course's name in the stub's data, and answers any /pic/
        // path with a 64-byte PNG-typed body.
        JsonObject course = stub.data.getAsJsonObject("courses").getAsJsonArray("courseList").get(0).getAsJsonObject();
        course.addProperty("C_Name", "会计基础<img src=\"http://api.edu-app.example/pic/1.png\"><img src=\"http://api.edu-app.example/pic/2.png\">");
        stub.route("/pic/", r -> new ApiStub.Response(200, "image/png", new byte[64]));
        try {
            ((ExpandableListView) courseList().findViewById(R.id.expand_course)).expandGroup(0);
            // Images are saved under the pictures storage dir in a folder made from the URL. File
            // collapses the scheme's double slash into one.
            File pictures = new File(StorageUtils.getStorageDir(RuntimeEnvironment.getApplication(), Environment.DIRECTORY_PICTURES), "http:/api.edu-app.example/pic");
            // Both files must exist, so every image in the name is fetched, not only the first.
            AppHost.waitFor(() -> new File(pictures, "1.png").exists() && new File(pictures, "2.png").exists());
        } finally {
            // Runs in finally so the plain name comes back even if the wait times out.
            course.addProperty("C_Name", "会计基础");
        }
    }

    @Test
    public void aPassedYearShowsItsScoreAndNoExamButton() {
        // For year 2018 the list shows a pass score, enables the passed button and hides the
        // enter-exam button.
        UserPrefs.saveYearNum("2018");
        View list = courseList();
        String text = AppHost.screenText(list);
        assertTrue(text, text.contains("您的通过分数：85\n本年度已通过"));
        assertTrue(list.findViewById(R.id.btn_courselist_exampass).isEnabled());
        assertEquals(View.GONE, list.findViewById(R.id.btn_courselist_intoexam).getVisibility());
    }

    @Test
    public void errorsShowInTheLoadingViewAndTapRetries() {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The connected network info is saved so it can be restored after the first load has seen
        // no network.
        NetworkInfo connected = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        Robolectric.buildActivity(MainAct.class).setup();
        View loading = CourseListFrag.getInstance().getView().findViewById(R.id.lol_courselist_loadfail);
        // The message is read right after setup, without waiting.
        assertTrue(AppHost.screenText(loading).contains("没有网络,请联网后点击重新加载"));
        shadowOf(network).setActiveNetworkInfo(connected);
        // Tapping the loading view retries the load, now with the network back.
        loading.performClick();
        AppHost.waitFor(() -> loading.getVisibility() == View.GONE);

        // For year 2017, a second MainAct waits for the same loading view to report that the year
        // has no courses.
        UserPrefs.saveYearNum("2017");
        Robolectric.buildActivity(MainAct.class).setup();
        View refused = CourseListFrag.getInstance().getView().findViewById(R.id.lol_courselist_loadfail);
        AppHost.waitFor(() -> AppHost.screenText(refused).contains("没有该年度的课程"));
    }
}
