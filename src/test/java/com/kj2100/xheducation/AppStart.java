package com.kj2100.xheducation;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start (see README): the host's part only. It starts the API stand-in, the launcher
 * activity, and each activity the app starts after it, lets time pass, prints every screen and
 * draws the last one into target/screen.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppHost.stub();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Activity screen = AppHost.launch(RuntimeEnvironment.getApplication()
                .getPackageManager().getLaunchIntentForPackage(pkg));
        // Time on the phone passes with real time, 50 ms a step; the start ends after 8 quiet seconds.
        for (int quiet = 0; quiet < 160; quiet++) {
            AppHost.sleep(50);
            AppHost.advance(50);
            Intent next = AppHost.nextStarted();
            // Intents without a component are skipped and do not reset the quiet count.
            if (next != null && next.getComponent() != null) {
                print(screen);
                screen = AppHost.launch(next);
                // Each new screen starts the 8 quiet seconds again.
                quiet = 0;
            }
        }
        print(screen);
        AppHost.drawPng(screen, "target/screen.png");
        System.out.println("== drawn: target/screen.png");
    }

    private static void print(Activity activity) {
        System.out.println("== screen: " + activity.getClass().getName());
        System.out.print(AppHost.screenText(activity.getWindow().getDecorView()));
    }
}
