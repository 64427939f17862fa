/*
 * Walks the yearly exam from the course list through the instructions and the paper to the marked
 * result, for a user whose saved profile is flagged for the exam. Answers are picked on the
 * pager's pages, and the answer sheet is checked against them and used to jump between questions.
 * The passed score stays in the in-memory course data, so the after-hook removes it.
 */
package com.kj2100.xheducation;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.kj2100.xheducation.activity.ExamInstructionsAct;
import com.kj2100.xheducation.activity.ExamPaperAct;
import com.kj2100.xheducation.bean.UserShareBean;
import com.kj2100.xheducation.util.UserPrefs;
import com.kj2100.xheducation.view.OptionNameView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class YearExamTest {

    /**
     * The exam's question pager, set once the paper has loaded and used by choose.
     */
    private ViewPager pager;

    /** The stand-in keeps the year's pass in memory: the other tests want 2019 not yet passed. */
    @After
    public void forgetThePass() {
        AppHost.stub().data.getAsJsonObject("courses").getAsJsonArray("years").get(0).getAsJsonObject().remove("YearScore");
    }

    /**
     * Shows a page without animation and clicks the given options in its list. The pager keeps
     * neighbouring pages as children in no fixed order, so the page's child is the one whose left
     * edge sits at page × pager width; e.g. page 2 on a 480 px pager is the child at left 960. The
     * loop has no end check, so the page must be laid out.
     */
    private void choose(int page, int... options) {
        pager.setCurrentItem(page, false);
        AppHost.advance(100);
        for (int i = 0; ; i++) {
            if (pager.getChildAt(i).getLeft() == page * pager.getWidth()) {
                ListView list = pager.getChildAt(i).findViewById(R.id.lv_chapterexam_option);
                for (int option : options) {
                    list.performItemClick(list.getChildAt(option), option, option);
                }
                return;
            }
        }
    }

    @Test
    public void instructionsThenPaperWithAnswerSheetThenMarkedResult() {
        AppHost.stub();
        AppHost.signIn();
        UserShareBean user = UserPrefs.getUserInfo();
        // Marks the signed-in user as taking the exam, so the course list shows the exam button
        // used below.
        user.setIsExamTest("1");
        user.setExamTestType("1");
        UserPrefs.saveUserInfo(user);
        View list = CourseListTest.courseList();

        list.findViewById(R.id.btn_courselist_intoexam).performClick();
        ExamInstructionsAct instructions = AppHost.follow();
        AppHost.waitFor(() -> instructions.findViewById(R.id.lol_examinstr).getVisibility() == View.GONE);
        String text = AppHost.screenText(instructions.getWindow().getDecorView());
        assertTrue(text, text.contains("考生姓名：张三\t\t身份证号：110101199001011234\n考试时间60分钟，满分100分，60分及格。"));
        instructions.findViewById(R.id.btn_start_exam).performClick();
        assertTrue(instructions.isFinishing());

        ExamPaperAct paper = AppHost.follow();
        AppHost.waitFor(() -> paper.findViewById(R.id.lol_exampaper).getVisibility() == View.GONE);
        pager = paper.findViewById(R.id.vp_exampaper);
        assertEquals(4, pager.getAdapter().getCount());
        // Questions 1 and 2 are single choice, 3 is multiple choice and 4 is true/false, as the
        // sheet below shows; question 2 is left unanswered for now.
        choose(0, 3);
        choose(2, 0, 2);
        choose(3, 0);

        paper.findViewById(R.id.btn_exampaper_scantron).performClick();
        AppHost.advance(100);
        text = AppHost.screenText(paper.findViewById(R.id.lv_exampaper_scantron));
        assertTrue(text, text.contains("单选题\n1\n2\n多选题\n1"));
        GridView single = ((ListView) paper.findViewById(R.id.lv_exampaper_scantron)).getChildAt(0).findViewById(R.id.gv_scantron);
        assertTrue(((OptionNameView) single.getChildAt(0)).isChecked());
        assertFalse(((OptionNameView) single.getChildAt(1)).isChecked());
        // Pressing an unanswered number on the sheet moves the pager to that question.
        single.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        choose(1, 0);
        ListView sheet = paper.findViewById(R.id.lv_exampaper_scantron);
        // The true/false group is the sheet's last row; scrolling by a full height brings it into
        // view.
        sheet.scrollListBy(sheet.getHeight());   // rows scrolled off are reused for the last one
        AppHost.advance(100);
        text = AppHost.screenText(sheet);
        assertTrue(text, text.endsWith("判断题\n1\n"));
        GridView judge = sheet.getChildAt(sheet.getChildCount() - 1).findViewById(R.id.gv_scantron);
        assertTrue(((OptionNameView) judge.getChildAt(0)).isChecked());
        judge.getChildAt(0).performClick();
        assertEquals(3, pager.getCurrentItem());

        paper.findViewById(R.id.btn_exampaper_submit).performClick();
        // With every answer right the score is 100 and passes; submit is then disabled, and the
        // course list behind updates to show the passing score.
        AppHost.waitFor(() -> AppHost.screenText(paper.getWindow().getDecorView()).contains("您的成绩：100分，已通过本年度考核"));
        assertFalse(paper.findViewById(R.id.btn_exampaper_submit).isEnabled());
        AppHost.waitFor(() -> AppHost.screenText(list).contains("您的通过分数：100\n本年度已通过"));
    }
}
