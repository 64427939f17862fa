package com.kj2100.xheducation;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kj2100.stub.ApiStub;
import com.kj2100.xheducation.bean.UserShareBean;
import com.kj2100.xheducation.util.UserPrefs;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

/**
 * The host's part under Robolectric: the API stand-in, the main looper's clock while background
 * work runs, and the activities the app starts.
 */
public final class AppHost {

    private AppHost() {
    }

    public static ApiStub stub() {
        try {
            // The checked IOException is wrapped so this can be called from setup methods and
            // helpers.
            return ApiStub.start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Stores the stand-in's first user as signed in for year 2019, as LoginAct and YearCoursesAct do. */
    public static void signIn() {
        UserShareBean user = new UserShareBean();
        user.setUserName("zhangsan");
        user.setPassWord("123456");
        user.setS_ID("10001");
        user.setLoginType(1);
        user.setUnionID(11);
        UserPrefs.saveUserInfo(user);
        UserPrefs.saveLoginInfo(user);
        UserPrefs.saveYearNum("2019");
    }

    /** Runs the main looper, its clock following real time, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        // Each step advances the looper clock by 10 ms and then sleeps 10 ms of real time, so
        // background threads can make progress. 1500 steps give at least 15 s before timing out.
        for (int step = 0; step < 1500; step++) {
            shadowMainLooper().idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            sleep(10);
        }
        throw new AssertionError("timed out waiting");
    }

    /** Advances the main looper's clock, as that much time passes on a phone. */
    public static void advance(long millis) {
        // Only the main looper's clock moves; background threads keep real time.
        shadowMainLooper().idleFor(Duration.ofMillis(millis));
    }

    /** The next activity the app started, if any, or null. */
    public static Intent nextStarted() {
        // Each call consumes one intent, so a second call returns the next one or null.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Creates and shows the activity for the intent, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) {
        try {
            // The intent must name an explicit component, or this throws.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits for the app to start an activity and shows it. */
    public static <T extends Activity> T follow() {
        // An array lets the lambda keep the intent it found.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted()) != null);
        return launch(next[0]);
    }

    /** The shared loading dialog's message, once its spinner is gone; null while it spins. */
    public static String dialogMessage(FragmentActivity activity) {
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DialogFragment");
        // This is null when no fragment has the tag "DialogFragment".
        if (dialog == null || dialog.getDialog().findViewById(R.id.pb_dialog_progress).getVisibility() == View.VISIBLE) {
            return null;
        }
        return ((TextView) dialog.getDialog().findViewById(R.id.tv_dialog_progress)).getText().toString();
    }

    /** The visible text of a screen, one view per line. */
    public static String screenText(View view) {
        StringBuilder text = new StringBuilder();
        collectText(view, text);
        return text.toString();
    }

    private static void collectText(View view, StringBuilder text) {
        // A hidden or gone view skips its whole subtree, and empty texts are skipped.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /** Draws the activity's window into a PNG file. */
    public static void drawPng(Activity activity, String file) throws IOException {
        View root = activity.getWindow().getDecorView();
        // Both sides are at least 1, because createBitmap rejects a zero size before layout.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // The interrupt flag is restored so the caller can still see it.
            Thread.currentThread().interrupt();
        }
    }
}
