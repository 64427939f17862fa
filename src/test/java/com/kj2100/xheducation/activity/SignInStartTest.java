/*
 * Covers the start screen's two buttons and the report screen reached by scanning a code. The scan
 * test runs the real scanner activity, types a code into its edit field, and hands its result back
 * to the start screen. It then follows the resulting launch into ReportAct. report() skips the
 * scanner and passes the code as the "result" extra. The report screen shows one year's data and
 * lists the other years in the toolbar menu. Choosing a year from that menu refills the fields.
 */
package com.kj2100.xheducation.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.kj2100.xheducation.AppHost;
import com.kj2100.xheducation.R;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J4 start screen, J17 report of a scanned code. */
@RunWith(RobolectricTestRunner.class)
public class SignInStartTest {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Stubs first, so the report request is answered from the stub data.
     */
    private static ReportAct report(String code) {
        AppHost.stub();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportAct.class).putExtra("result", code);
        return AppHost.launch(intent);
    }

    @Test
    public void startButtonsOpenTheAreaListAndTheScanner() {
        Activity start = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), StartAct.class));
        start.findViewById(R.id.ib_start_xx).performClick();
        assertEquals(".activity.UnionselectionAct", AppHost.nextStarted().getComponent().getShortClassName());
        // The scanner is started for a result, so it is checked through Robolectric's for-result
        // record rather than the plain started intent.
        start.findViewById(R.id.ib_start_ss).performClick();
        assertEquals(CaptureActivity.class.getName(),
                shadowOf(start).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void scannedReportCodeShowsTheReportWithItsYears() {
        AppHost.stub();
        Activity start = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), StartAct.class));
        start.findViewById(R.id.ib_start_ss).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(start).getNextStartedActivityForResult();
        // Builds the scanner from the captured intent so it gets the same extras. setup() takes it
        // through create, start and resume.
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
        ((EditText) scanner.findViewById(android.R.id.edit)).setText("www.xy.example/report.aspx?U=10001");
        scanner.findViewById(android.R.id.button1).performClick();
        // Delivers the scanner's result code and intent to the start screen, as the system would
        // on return, which makes the start screen open the report.
        shadowOf(start).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());

        ReportAct report = AppHost.follow();
        AppHost.waitFor(() -> text(report, R.id.tv_report_name).equals("张三"));
        assertEquals("身份证号：110101199001011234", text(report, R.id.tv_report_idcard));
        assertEquals("会计证号：110100012345", text(report, R.id.tv_report_kjidcard));
        assertEquals("考区：北京市", text(report, R.id.tv_report_area));
        assertEquals("培训年度：2019", text(report, R.id.tv_report_year));
        assertEquals("合格状态：未合格", text(report, R.id.tv_report_state));
        assertTrue(text(report, R.id.tv_report_coursename).contains("企业会计准则解读"));

        Toolbar toolbar = report.findViewById(R.id.toolbar);
        // The year items are added to the menu only after the report loads, hence the wait. Item
        // id 1 carries the other year, and performing it refills every field for that year.
        AppHost.waitFor(() -> toolbar.getMenu().findItem(1) != null);
        assertEquals("2018", toolbar.getMenu().findItem(1).getTitle().toString());
        toolbar.getMenu().performIdentifierAction(1, 0);
        assertEquals("培训年度：2018", text(report, R.id.tv_report_year));
        assertEquals("合格时间：2018-11-20", text(report, R.id.tv_report_time));
        assertTrue(text(report, R.id.tv_report_coursename).contains("政府会计制度"));

        // Sends the home item as the toolbar's up button would, which finishes the report.
        report.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(report.isFinishing());
    }

    @Test
    public void otherCodesAndUnknownStudentsAreRefusedAndAStudentWithoutYearsShowsTheData() {
        // A code that is not a report address is refused at once with the scanned text, so no wait
        // is needed. An unknown student id gets its message only after the request returns.
        ReportAct other = report("http://shop.example/item?U=10001");
        assertEquals("扫描内容：http://shop.example/item?U=10001\n非成绩单二维码！请注意！", text(other, R.id.tv_loadingtext));
        ReportAct unknown = report("www.xy.example/report.aspx?U=99999");
        AppHost.waitFor(() -> text(unknown, R.id.tv_loadingtext).equals("未查到该学员的成绩单"));
        ReportAct noYears = report("www.xy.example/report.aspx?U=10004");
        AppHost.waitFor(() -> text(noYears, R.id.tv_report_name).equals("赵六"));
        // After a 100 ms layout step, a student without other years shows the data with lol_report
        // hidden.
        AppHost.advance(100);
        assertEquals(View.GONE, noYears.findViewById(R.id.lol_report).getVisibility());
    }
}
