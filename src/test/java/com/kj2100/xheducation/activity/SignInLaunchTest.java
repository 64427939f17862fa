/*
 * Exercises the launch path. The logo screen shows the version and checks for an update. After a
 * delay it opens the guide on the first run, the start screen when no user is saved, or the main
 * screen once AppHost.signIn() has stored one. The update tests change the stub's "update" object
 * to offer a newer or mandatory version, find the dialog fragment by its tag, and step through its
 * buttons. restoreUpdate() resets those fields after each test. next() polls until some activity
 * has started and returns its short class name.
 */
package com.kj2100.xheducation.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.kj2100.xheducation.AppHost;
import com.kj2100.xheducation.R;
import com.kj2100.xheducation.util.UserPrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J1 launch, J2 update, J3 guide. */
@RunWith(RobolectricTestRunner.class)
public class SignInLaunchTest {

    /**
     * Uses the package's launcher intent, so the test starts whichever activity the manifest marks
     * as the launcher.
     */
    private static Activity launchApp() {
        AppHost.stub();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        return AppHost.launch(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg));
    }

    /**
     * A lambda may only capture effectively final locals, so the one-element array lets it keep
     * the intent it polled. The array's first slot is set on every poll until that intent is
     * non-null.
     */
    private static String next() {
        Intent[] next = new Intent[1];
        AppHost.waitFor(() -> (next[0] = AppHost.nextStarted()) != null);
        return next[0].getComponent().getShortClassName();
    }

    /**
     * Returns the stub's live JSON object, so properties set on it change what the update check
     * sees on the next launch.
     */
    private static JsonObject update() {
        return AppHost.stub().data.getAsJsonObject("update");
    }

    /**
     * Resets both fields after every test so that a newer or mandatory version set by one test
     * does not reach another.
     */
    @After
    public void restoreUpdate() {
        update().addProperty("Version", "1.2.2");
        update().addProperty("MandatoryUpdate", "0");
    }

    @Test
    public void launchShowsVersionThenGuideOnFirstRunElseStartOrMainBySavedUser() {
        Activity logo = launchApp();
        TextView version = logo.findViewById(R.id.tv_version_activity_logo);
        // Expects the version name joined with the build number. Advancing 1400 ms afterwards is
        // still too early for the logo to move on, so nothing has started yet, and next() then
        // waits for the delayed start.
        AppHost.waitFor(() -> version.getText().toString().equals("1.2.2_45"));
        AppHost.advance(1400);
        assertNull(AppHost.nextStarted());
        assertEquals(".activity.GuideAct", next());

        // The second launch goes to the start screen rather than the guide, which shows that the
        // first run was recorded during the first launch.
        launchApp();
        assertEquals(".activity.StartAct", next());

        AppHost.signIn();
        launchApp();
        assertEquals(".activity.MainAct", next());
    }

    private static DialogFragment updateDialog(Activity logo) {
        DialogFragment[] dialog = new DialogFragment[1];
        // Polls the support fragment manager by the dialog's tag because the dialog appears only
        // after the update response. The cast requires the logo screen to be a FragmentActivity.
        AppHost.waitFor(() -> (dialog[0] = (DialogFragment) ((android.support.v4.app.FragmentActivity) logo)
                .getSupportFragmentManager().findFragmentByTag("UpdateDialogFragment")) != null);
        return dialog[0];
    }

    @Test
    public void offeredUpdateShowsTextAndSizeThenDownloadsAndInstalls() {
        update().addProperty("Version", "1.3.0");
        // Registers free space for the app's files directory, so the update flow sees room for the
        // download.
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getFilesDir(), 1000, 1000, 1000);   // free space
        DialogFragment dialog = updateDialog(launchApp());
        View view = dialog.getView();
        Button positive = view.findViewById(R.id.btn_updatedialog_positive);
        TextView content = view.findViewById(R.id.tv_updatedialog_content);
        assertEquals("1. 修复已知问题\n2. 优化视频播放", content.getText().toString());
        assertEquals(View.VISIBLE, view.findViewById(R.id.btn_updatedialog_negative).getVisibility());
        // The download size is filled into the button after the dialog shows, hence the wait. The
        // size figure comes from the stub.
        AppHost.waitFor(() -> positive.getText().toString().equals("立即升级（300.00KB)"));

        positive.performClick();
        assertEquals("继续升级", positive.getText().toString());   // on mobile data it asks first
        // The first click only turns the button into a confirmation. The second click starts the
        // download. When it ends, the button offers to install and an APK view intent has been
        // started.
        positive.performClick();
        AppHost.waitFor(() -> positive.getText().toString().equals("安装"));
        assertEquals("下载完成", content.getText().toString());
        Intent install = AppHost.nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void skippingAnUpdateLetsTheLaunchGoOnAndAMandatoryOneCannotBeSkipped() {
        update().addProperty("Version", "1.3.0");
        View view = updateDialog(launchApp()).getView();
        Button positive = view.findViewById(R.id.btn_updatedialog_positive);
        View negative = view.findViewById(R.id.btn_updatedialog_negative);
        AppHost.waitFor(() -> positive.getText().toString().equals("立即升级（300.00KB)"));
        positive.performClick();   // the mobile-data warning, then back from it
        // Here the negative button backs out of the mobile-data warning and restores the size
        // label, without closing the dialog. Only the second click on it dismisses the dialog and
        // lets the launch go on to the guide.
        negative.performClick();
        assertEquals("立即升级（300.00KB)", positive.getText().toString());
        assertEquals(View.VISIBLE, negative.getVisibility());
        negative.performClick();
        assertEquals(".activity.GuideAct", next());

        // With MandatoryUpdate set to "1", the dialog hides its negative button, so the update
        // cannot be skipped.
        update().addProperty("MandatoryUpdate", "1");
        assertEquals(View.GONE, updateDialog(launchApp()).getView().findViewById(R.id.btn_updatedialog_negative).getVisibility());
    }

    @Test
    public void manualCheckWithoutUpdateSaysLatest() {
        AppHost.stub();
        Activity start = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), StartAct.class));
        // Runs the checker directly with the start screen cast to BaseAct, as a manual check. With
        // the version restored, no update is offered and a toast appears instead.
        com.kj2100.xheducation.http.UpdateChecker.checkUpdate((com.kj2100.xheducation.base.BaseAct) start);
        AppHost.waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void guideLeadsToStartWithoutUserAndToMainWithOneAfterThreeSeconds() {
        Activity guide = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), GuideAct.class));
        // Without a saved user, the enter button opens the start screen and finishes the guide.
        guide.findViewById(R.id.btn_guide_enter).performClick();
        assertEquals(".activity.StartAct", next());
        assertTrue(guide.isFinishing());

        AppHost.signIn();
        AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), GuideAct.class));
        // With a saved user the guide moves on by itself. Nothing has started at 2900 ms, and the
        // main screen starts after another 100 ms, at the 3 s mark.
        AppHost.advance(2900);
        assertNull(AppHost.nextStarted());
        AppHost.advance(100);
        assertEquals(".activity.MainAct", next());
    }
}
