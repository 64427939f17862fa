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
        long quietSince = System.currentTimeMillis();
        long last = quietSince;
        while (System.currentTimeMillis() - quietSince < Long.getLong("start.quietMillis", 8000)) {
            AppHost.sleep(50);
            long now = System.currentTimeMillis();
            AppHost.advance(now - last);
            last = now;
            Intent next = AppHost.nextStarted();
            if (next != null && next.getComponent() != null) {
                print(screen);
                screen = AppHost.launch(next);
                quietSince = System.currentTimeMillis();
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
