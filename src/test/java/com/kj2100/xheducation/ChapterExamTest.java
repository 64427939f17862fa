/*
 * Tests the chapter test screen, ChapterExamPaperAct, when it is opened with one chapter row from
 * an open CourseChapterAct. Each test first opens the course list and then the chapters. It
 * answers by clicking option rows on ViewPager pages, submits, and checks the right or wrong
 * marks, the result text and the upload message in the loading dialog. A pass is stored in the
 * stub's JSON, and the @After step removes it. The first test also checks that the chapter ring
 * and the course list's count both pick up the pass.
 */
package com.kj2100.xheducation;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;
import com.kj2100.xheducation.activity.ChapterExamPaperAct;
import com.kj2100.xheducation.activity.CourseChapterAct;
import com.kj2100.xheducation.bean.ChapterBean;
import com.kj2100.xheducation.view.progressbar.CircleView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChapterExamTest {

    private View courseList;
    private CourseChapterAct chapters;
    private ChapterExamPaperAct exam;

    /** The course list and the course's chapters are open, as when a lesson ends. */
    @Before
    public void openChapters() {
        AppHost.stub();
        AppHost.signIn();
        courseList = CourseListTest.courseList();
        chapters = CourseChapterTest.chapters();
    }

    /** The stand-in keeps uploaded passes in memory: the other tests want chapters 1 and 2 not yet passed. */
    @After
    public void forgetThePasses() {
        // Removes chapter ids 1001 and 1002 from user 10001's passed list in the stub's data.
        // Gson's remove does nothing for a value that is absent, so this also works when a test
        // passed only one chapter.
        JsonArray passed = AppHost.stub().data.getAsJsonObject("courses").getAsJsonObject("passed").getAsJsonArray("10001");
        passed.remove(new JsonPrimitive(1001));
        passed.remove(new JsonPrimitive(1002));
    }

    /** The chapter test, started as AudioAct starts it at the end of the chapter's lesson. */
    private void startTest(int row) {
        ListView list = chapters.findViewById(R.id.lv_coursechapter);
        // Adapter rows are ChapterBean.CourseChapterListEntity objects, and the row is handed over
        // in the "Data" extra.
        ChapterBean.CourseChapterListEntity chapter = (ChapterBean.CourseChapterListEntity) list.getAdapter().getItem(row);
        exam = AppHost.launch(new Intent(chapters, ChapterExamPaperAct.class).putExtra("Data", chapter));
    }

    private ViewPager pager() {
        return exam.findViewById(R.id.vp_chapterexam);
    }

    /** Turns to the page and returns its view. */
    private View page(int page) {
        // Turns without animation, and the short advance lets the pager lay out the page before
        // its views are read.
        pager().setCurrentItem(page, false);
        AppHost.advance(100);
        // Pager children are not kept in page order, so the page is found by its left edge. With a
        // width of 480, page 2 sits at left 960.
        for (int i = 0; ; i++) {
            if (pager().getChildAt(i).getLeft() == page * pager().getWidth()) {
                return pager().getChildAt(i);
            }
        }
    }

    private void choose(int page, int... options) {
        ListView list = page(page).findViewById(R.id.lv_chapterexam_option);
        for (int option : options) {
            // The option index serves as both the row position and the id. The row view is looked
            // up among the list's children.
            list.performItemClick(list.getChildAt(option), option, option);
        }
    }

    private void submit() {
        exam.findViewById(R.id.btn_chapterexam_submitanswer).performClick();
    }

    private int mark(int page) {
        // Uses Robolectric's shadow to read which resource the mark image's drawable was created
        // from.
        return shadowOf(((ImageView) page(page).findViewById(R.id.iv_chapterexam_r_w)).getDrawable()).getCreatedFromResId();
    }

    private String screen() {
        return AppHost.screenText(exam.getWindow().getDecorView());
    }

    @Test
    public void allRightUploadsThePassAndMarksTheChapter() {
        startTest(0);
        assertTrue(screen().contains("第一章课后测试\n单选题：会计的基本职能是（）\nA\n核算与监督"));
        // A single-choice answer turns the pager to the next page by itself, as the assertion
        // after it shows.
        choose(0, 0);
        assertEquals(1, pager().getCurrentItem());
        // Page 1 stays current after two picks, so this is the page where several options can be
        // chosen.
        choose(1, 0, 1);
        assertEquals(1, pager().getCurrentItem());
        choose(2, 1);
        submit();
        for (int page = 0; page < 3; page++) {
            assertEquals(R.mipmap.ic_chapterexam_right, mark(page));
        }
        // The pass message comes first. The upload result shows in the loading dialog only after
        // its spinner is hidden.
        AppHost.waitFor(() -> screen().contains("恭喜你，课后测试已通过！"));
        AppHost.waitFor(() -> "学习记录上传成功".equals(AppHost.dialogMessage(exam)));
        // The chapters screen that was already open shows row 0 as passed.
        assertEquals(CircleView.PASSED, CourseChapterTest.progress(chapters, 0));

        ExpandableListView courses = courseList.findViewById(R.id.expand_course);
        // expandGroup is repeated on each poll, so the group is open whenever its text is read.
        // The course's count goes from 1/5, as in CourseListTest, to 3/5.
        AppHost.waitFor(() -> {
            courses.expandGroup(0);
            return AppHost.screenText(courses).contains("会计基础\n3/5");
        });
        // A newly built CourseChapterAct shows the pass too, so the pass outlives the screen that
        // saw it.
        assertEquals(CircleView.PASSED, CourseChapterTest.progress(CourseChapterTest.chapters(), 0));
    }

    @Test
    public void aWrongAnswerOffersRetestAndRelearn() {
        startTest(0);
        choose(0, 0);
        // Only option A is picked on the multiple-choice page, so only page 1 gets the wrong mark.
        choose(1, 0);
        choose(2, 1);
        submit();
        assertEquals(R.mipmap.ic_chapterexam_wrong, mark(1));
        assertTrue(screen().contains("你的答案：A\n课后测试未通过，您可以进行已下操作！\n重新学习\n重新测试"));
        // Retest brings back the submit button. Passing after adding option B on page 1 alone
        // shows that the earlier choices are kept.
        exam.findViewById(R.id.btn_chapterexam_retest).performClick();
        assertEquals(View.VISIBLE, exam.findViewById(R.id.btn_chapterexam_submitanswer).getVisibility());
        choose(1, 1);
        submit();
        AppHost.waitFor(() -> screen().contains("恭喜你，课后测试已通过！"));

        startTest(0);
        // Submitting a new test with nothing answered fails, which brings up the relearn button.
        submit();
        exam.findViewById(R.id.btn_chapterexam_listenagain).performClick();
        // Lets the confirmation dialog appear before it is read.
        AppHost.advance(500);
        View dialog = ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
        assertTrue(AppHost.screenText(dialog).contains("确定重新学习？"));
        // Clicking btn_p in the dialog finishes the test screen.
        dialog.findViewById(me.drakeet.materialdialog.R.id.btn_p).performClick();
        assertTrue(exam.isFinishing());
    }

    @Test
    public void noQuestionsPassesAtOnce() {
        // Row 1's chapter passes as soon as its test opens, with nothing answered.
        startTest(1);
        AppHost.waitFor(() -> screen().contains("恭喜你，课后测试已通过！"));
        assertEquals(CircleView.PASSED, CourseChapterTest.progress(chapters, 1));
    }
}
