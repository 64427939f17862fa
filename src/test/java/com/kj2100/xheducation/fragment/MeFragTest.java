/*
 * Robolectric tests of the personal tab. Most tests add MeFrag to a bare Host activity, click its
 * rows, then check the next started activity, the saved UserPrefs values, a toast or the avatar
 * bitmap. Activities started for result are answered with shadowOf(host).receiveResult, which
 * plays the gallery, camera, crop app or scanner, so each chained step (pick, then crop, then
 * show) is asserted in order. The logout test starts the full MainAct instead, because it measures
 * the logout row against MainAct.pager.
 */
package com.kj2100.xheducation.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kj2100.xheducation.AppHost;
import com.kj2100.xheducation.R;
import com.kj2100.xheducation.activity.AddressAct;
import com.kj2100.xheducation.activity.MainAct;
import com.kj2100.xheducation.activity.MyInvoiceAct;
import com.kj2100.xheducation.activity.MyOrderActivity;
import com.kj2100.xheducation.activity.OpenCoursesActivity;
import com.kj2100.xheducation.activity.ReportAct;
import com.kj2100.xheducation.activity.UnionselectionAct;
import com.kj2100.xheducation.activity.YearCoursesAct;
import com.kj2100.xheducation.base.BaseAct;
import com.kj2100.xheducation.util.UserPrefs;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * NATIVE graphics makes Bitmap compression, decoding and drawing produce real pixels, which the
 * avatar tests read back with getPixel.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeFragTest {

    /** The host's part: MainAct's place, a screen holding the personal tab. */
    public static class Host extends BaseAct {
        @Override
        protected int getLayoutId() {
            // The returned layout does not matter: initView puts the fragment in
            // android.R.id.content, the window's content frame.
            return android.R.layout.simple_list_item_1;
        }

        @Override
        protected void initView() {
            // commitNow adds the fragment before initView returns, so tests can find its views
            // right after start() without waiting for a pending transaction.
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MeFrag()).commitNow();
        }
    }

    private static Host start() {
        return Robolectric.buildActivity(Host.class).setup().get();
    }

    /**
     * Throws ClassCastException if the id is not a TextView.
     */
    private static String text(Activity host, int id) {
        return ((TextView) host.findViewById(id)).getText().toString();
    }

    @Test
    public void profileShowsNameIdCardAndVersion() {
        AppHost.stub();
        AppHost.signIn();
        Host host = start();
        // The name row is waited for, not read at once, so the profile may fill in after start;
        // the two rows below are checked only once it has.
        AppHost.waitFor(() -> text(host, R.id.tv_me_name).equals("张三"));
        assertEquals("身份证号:110101199001011234", text(host, R.id.tv_me_idcard));
        assertEquals("1.2.2", text(host, R.id.tv_me_version));
    }

    private static Bitmap avatar(Activity host) {
        return ((BitmapDrawable) ((ImageView) host.findViewById(R.id.iv_me_avatar)).getDrawable()).getBitmap();
    }

    private static void clickInPopup(int id) {
        // Only the application's most recent popup window is searched, so this must follow the
        // click that opened it.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
    }

    @Test
    public void avatarFromGalleryIsCroppedShownRoundAndKept() throws Exception {
        Host host = start();
        // The avatar click opens a popup whose gallery button should start a pick activity for
        // result.
        host.findViewById(R.id.iv_me_avatar).performClick();
        clickInPopup(R.id.btn_pop_avatar_pic);
        IntentForResult pick = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The gallery's part: the picked photo.
        File photo = new File(host.getCacheDir(), "photo.jpg");
        writeJpeg(photo, 1200, 900);
        // receiveResult matches the result to its request by the started intent, so MeFrag gets it
        // as if the gallery returned the picked file's Uri.
        shadowOf(host).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        IntentForResult crop = shadowOf(host).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(Uri.fromFile(photo), crop.intent.getData());
        // This is integer division of the aspect extras: equal values such as 1 and 1 give 1, and
        // a missing aspectY reads as 0, so the division throws.
        assertEquals(1, crop.intent.getIntExtra("aspectX", 0) / crop.intent.getIntExtra("aspectY", 0));
        // The crop app's part: the square into the file it was given.
        Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writeJpeg(new File(out.getPath()), 150, 150);
        // The result's extras hold no bitmap, so the avatar shown must be read from the output
        // file the crop was told to write.
        shadowOf(host).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtras(new Bundle()));
        assertRoundRed(avatar(host));

        // A second host started from scratch shows the same round red avatar, which proves the
        // crop was kept and not just shown once.
        assertRoundRed(avatar(start()));
        // A crop app that keeps its own aspect: the middle square is shown round.
        writeJpeg(new File(out.getPath()), 200, 150);
        // A 200 by 150 file still yields a 150-wide bitmap. The middle 150 by 150 square, with x
        // from 25 to 175, is the one made round.
        assertRoundRed(avatar(start()));
    }

    private static void writeJpeg(File file, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream stream = new FileOutputStream(file)) {
            // JPEG is lossy even at quality 100, so assertRoundRed checks color thresholds rather
            // than an exact red.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        }
    }

    private static void assertRoundRed(Bitmap bitmap) {
        // The avatar bitmap must keep the 150-pixel side of the cropped square.
        assertEquals(150, bitmap.getWidth());
        // The center (75, 75) must stay red. A red above 240 and a green under 16 leave room for
        // JPEG rounding.
        assertTrue(Color.red(bitmap.getPixel(75, 75)) > 240 && Color.green(bitmap.getPixel(75, 75)) < 16);
        // The corner (2, 2) lies about 103 pixels from the center (sqrt(73² + 73²)), outside a
        // 75-pixel radius, so a round avatar leaves it fully transparent.
        assertEquals(0, Color.alpha(bitmap.getPixel(2, 2)));
    }

    @Test
    public void cameraWritesThroughTheFileProviderAndThePhotoIsCropped() {
        Host host = start();
        host.findViewById(R.id.iv_me_avatar).performClick();
        clickInPopup(R.id.btn_pop_avatar_camera);
        IntentForResult camera = shadowOf(host).getNextStartedActivityForResult();
        Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content://com.kj2100.xheducation.fileprovider", photo.getScheme() + "://" + photo.getAuthority());
        // The result intent is null, as a camera that wrote to EXTRA_OUTPUT may return, so the
        // fragment must rely on the Uri it chose.
        shadowOf(host).receiveResult(camera.intent, Activity.RESULT_OK, null);
        IntentForResult crop = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(photo, crop.intent.getData());
        Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The crop's output ends in the same file name as the camera's photo.
        assertEquals(photo.getLastPathSegment(), out.getLastPathSegment());
    }

    private static boolean watching() {
        // This is true while any registered receiver matches CONNECTIVITY_ACTION, which is how the
        // test sees the network watcher running.
        return shadowOf(RuntimeEnvironment.getApplication())
                .hasReceiverForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Test
    public void reminderToggleSavesTheChoiceAndStartsOrStopsTheWatcherEachTime() {
        Host host = start();
        assertTrue(watching());
        // Each click flips the setting. Starting from on, the clicks give off, on, off and on, so
        // stopping and restarting the watcher are each checked twice.
        for (boolean on : new boolean[]{false, true, false, true}) {
            host.findViewById(R.id.ll_me_changeinter).performClick();
            assertEquals(on, UserPrefs.isAlert());
            assertEquals(on, watching());
        }
    }

    @Test
    public void updateRowSaysTheVersionIsTheLatest() {
        AppHost.stub();
        AppHost.signIn();
        Host host = start();
        host.findViewById(R.id.ll_me_update).performClick();
        // The toast text says the version is already the latest, and waitFor lets it arrive after
        // the click.
        AppHost.waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * w360dp-h640dp at xhdpi fixes the screen at 720 by 1280 pixels, so the page height and the
     * row positions compared below are the same on every run.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void logoutIsReachedBelowTheRowsAsksThenClearsTheUserKeepsTheVersionAndOpensTheExamAreas() {
        AppHost.stub();
        AppHost.signIn();
        // The full MainAct is needed here, since the check measures against MainAct.pager and
        // logout must finish MainAct.
        MainAct host = Robolectric.buildActivity(MainAct.class).setup().get();
        host.findViewById(R.id.tv_main_me).performClick();
        AppHost.advance(500);
        View logout = host.findViewById(R.id.tv_me_logout);
        // With immediate set to true, the scrolling parent jumps instead of animating, so the
        // logout row is in view before its position is read.
        logout.requestRectangleOnScreen(new Rect(0, 0, logout.getWidth(), logout.getHeight()), true);
        AppHost.advance(10);
        int[] logoutAt = new int[2];
        int[] pageAt = new int[2];
        logout.getLocationInWindow(logoutAt);
        MainAct.pager.getLocationInWindow(pageAt);
        // Both positions are in window coordinates. The row's bottom edge, its top plus its
        // height, must not pass the pager's bottom edge.
        assertTrue(logoutAt[1] + logout.getHeight() <= pageAt[1] + MainAct.pager.getHeight());
        logout.performClick();
        AppHost.advance(10);
        DialogFragment dialog = (DialogFragment) host.getSupportFragmentManager().findFragmentByTag("LogoutDialog");
        // Opening the dialog changes nothing yet: the signed-in sid stays until the positive
        // button is pressed.
        assertEquals("10001", UserPrefs.getSid());
        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.advance(10);

        // After confirming, the sid becomes "0" and the user name and year are emptied, while the
        // current version survives logout.
        assertEquals("0", UserPrefs.getSid());
        assertEquals("", UserPrefs.getUserInfo().getUserName());
        assertEquals("", UserPrefs.getYearNum());
        assertEquals("1.2.2", UserPrefs.getCurrentVersion());
        assertEquals(UnionselectionAct.class.getName(), AppHost.nextStarted().getComponent().getClassName());
        assertTrue(host.isFinishing());
    }

    @Test
    public void entriesOpenTheirScreensAndTheScanReachesTheReport() {
        Host host = start();
        // Rows and screens are paired by index. The last pair, the QR row and CaptureActivity,
        // leaves started holding the scanner intent answered below.
        int[] rows = {R.id.ll_me_switchyear, R.id.ll_me_open_courses, R.id.ll_me_address, R.id.ll_me_order,
                R.id.ll_me_invoice, R.id.ll_me_qrcode};
        Class<?>[] screens = {YearCoursesAct.class, OpenCoursesActivity.class, AddressAct.class,
                MyOrderActivity.class, MyInvoiceAct.class, CaptureActivity.class};
        Intent started = null;
        for (int i = 0; i < rows.length; i++) {
            host.findViewById(rows[i]).performClick();
            started = AppHost.nextStarted();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
        // The scanner's part: the text it read.
        shadowOf(host).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("result", "http://report.example/1"));
        // The scanned text reaches ReportAct unchanged in its result extra.
        Intent report = AppHost.nextStarted();
        assertEquals(ReportAct.class.getName(), report.getComponent().getClassName());
        assertEquals("http://report.example/1", report.getStringExtra("result"));
    }
}
