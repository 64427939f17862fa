/*
 * Covers the login screen and the course-year picker that follows it. login() copies how the area
 * list hands over: it saves the login type and union id in UserPrefs, passes the same values as
 * extras, and launches LoginAct. The tests fill the two fields with submit() and read the outcome
 * from toasts, the error dialog, UserPrefs and the next started activity. After login, a user with
 * course years lands on YearCoursesAct. A user without any is sent on to the public courses.
 */
package com.kj2100.xheducation.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import com.kj2100.xheducation.AppHost;
import com.kj2100.xheducation.R;
import com.kj2100.xheducation.bean.UserShareBean;
import com.kj2100.xheducation.util.UserPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J8 login, J9 course year. */
@RunWith(RobolectricTestRunner.class)
public class SignInLoginTest {

    /** The login screen for an area, as the area list saves and opens it. */
    private static LoginAct login(int loginType, int unionId) {
        AppHost.stub();
        UserShareBean area = new UserShareBean();
        area.setLoginType(loginType);
        area.setUnionID(unionId);
        UserPrefs.saveLoginInfo(area);
        return AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), LoginAct.class)
                .putExtra("LoginType", loginType).putExtra("UnionID", unionId));
    }

    /**
     * Only sets the fields and clicks; it does not wait, so callers wait for any server result
     * themselves.
     */
    private static void submit(LoginAct login, String account, String password) {
        ((EditText) login.findViewById(R.id.et_login_username)).setText(account);
        ((EditText) login.findViewById(R.id.et_login_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
    }

    private static String next() {
        // The one-element array lets the polling lambda keep the intent, since lambdas may only
        // capture effectively final locals.
        Intent[] next = new Intent[1];
        AppHost.waitFor(() -> (next[0] = AppHost.nextStarted()) != null);
        return next[0].getComponent().getShortClassName();
    }

    @Test
    public void hintsFollowTheLoginType() {
        // Rows are indexed by login type minus one. Types 1 to 4 ask for a username, a study-card
        // number, an ID number with real name, and a name with user code. Each type uses union id
        // 10 + type, so type 3 uses 13.
        String[][] hints = {{"请输入用户名", "请输入密码"}, {"请输入学习卡卡号", "请输入密码"},
                {"请输入身份证号", "请输入真实姓名"}, {"请输入姓名", "请输入用户编码"}};
        for (int type = 1; type <= 4; type++) {
            LoginAct login = login(type, 10 + type);
            assertEquals(hints[type - 1][0], ((EditText) login.findViewById(R.id.et_login_username)).getHint().toString());
            assertEquals(hints[type - 1][1], ((EditText) login.findViewById(R.id.et_login_password)).getHint().toString());
        }
    }

    @Test
    public void emptyFieldsAreRefusedAWrongPasswordShowsTheServerMessageAndAGoodLoginSavesTheUser() {
        LoginAct login = login(1, 11);
        submit(login, "", "");
        assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());
        AppHost.sleep(2000);   // ToastHelper drops a toast within 2 s of the last
        submit(login, "zhangsan", "");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        // Input refused on the screen adds no dialog fragment, which the later password case
        // depends on for its message dialog.
        assertNull(login.getSupportFragmentManager().findFragmentByTag("DialogFragment"));

        submit(login, "zhangsan", "654321");
        // A wrong password keeps the user on the login screen and shows the server's message in a
        // dialog, so nothing is started.
        AppHost.waitFor(() -> "密码错误".equals(AppHost.dialogMessage(login)));
        assertNull(AppHost.nextStarted());

        submit(login, "zhangsan", "123456");
        // A good login saves the sid returned by the stub and the entered account and password,
        // then finishes the login screen.
        assertEquals(".activity.YearCoursesAct", next());
        assertEquals("10001", UserPrefs.getSid());
        assertEquals("zhangsan", UserPrefs.getUserInfo().getUserName());
        assertEquals("123456", UserPrefs.getUserInfo().getPassWord());
        assertTrue(login.isFinishing());
    }

    @Test
    public void aUserWithoutCourseYearsIsSentToThePublicCourses() {
        // Type 4 in area 14 uses a stub user without course years, so login is expected to go
        // straight on to the public courses.
        submit(login(4, 14), "赵六", "BD0004");
        Intent[] open = new Intent[1];
        AppHost.waitFor(() -> (open[0] = AppHost.nextStarted()) != null);
        assertEquals(".activity.OpenCoursesActivity", open[0].getComponent().getShortClassName());
        // The extra records the year screen as the origin. Launching the year screen directly
        // afterwards must redirect the same way.
        assertEquals("action_from_YearCoursesAct", open[0].getStringExtra("action_where_from"));

        AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), YearCoursesAct.class));
        assertEquals(".activity.OpenCoursesActivity", next());
    }

    @Test
    public void pickingACourseYearSavesItAndOpensTheMainScreen() {
        AppHost.stub();
        AppHost.signIn();
        Activity years = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), YearCoursesAct.class));
        GridView grid = years.findViewById(R.id.gv_yearcourses);
        // Waits for the adapter, then advances 100 ms so the grid lays out its children. The years
        // are expected newest first.
        AppHost.waitFor(() -> grid.getAdapter() != null);
        AppHost.advance(100);
        assertEquals("2019年度\n2018年度\n", AppHost.screenText(grid));

        // Position 1 is the second year. Picking it saves that year as a string, starts the main
        // screen and finishes the picker.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertEquals("2018", UserPrefs.getYearNum());
        assertEquals(".activity.MainAct", next());
        assertTrue(years.isFinishing());
    }
}
