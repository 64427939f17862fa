/*
 * Checks MainAct's bottom tabs, its customer-service menu and its rule for exiting on back. start
 * builds a fresh MainAct after AppHost.stub and signIn. color reads a view's ColorDrawable
 * background, and back sends one key-down and key-up pair. The exit test installs a
 * SecurityManager that turns System.exit into a SecurityException, and it restores the previous
 * manager in finally.
 */
package com.kj2100.xheducation;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;

import com.kj2100.xheducation.activity.MainAct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActTest {

    private MainAct main;

    @Before
    public void start() {
        AppHost.stub();
        AppHost.signIn();
        main = Robolectric.buildActivity(MainAct.class).setup().get();
    }

    /**
     * Throws ClassCastException if the view's background is not a ColorDrawable.
     */
    private int color(int id) {
        return ((ColorDrawable) main.findViewById(id).getBackground()).getColor();
    }

    private void back() {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void tabsSwitchPagesAndHighlightAndServiceButtonOpensPhoneAndQq() {
        int highlight = main.getResources().getColor(R.color.bg_main_btn);
        int plain = main.getResources().getColor(R.color.green);
        // The static MainAct.pager shows the me tab as page 3 and downloads as page 1; the chosen
        // tab takes bg_main_btn and the tab left behind takes green.
        main.findViewById(R.id.tv_main_me).performClick();
        AppHost.advance(500);
        assertEquals(3, MainAct.pager.getCurrentItem());
        assertTrue(AppHost.screenText(MainAct.pager).contains("个人中心"));
        assertEquals(highlight, color(R.id.tv_main_me));
        assertEquals(plain, color(R.id.tv_main_course));
        main.findViewById(R.id.tv_main_download).performClick();
        AppHost.advance(500);
        assertEquals(1, MainAct.pager.getCurrentItem());
        assertEquals(highlight, color(R.id.tv_main_download));
        assertEquals(plain, color(R.id.tv_main_me));

        // The service button shows the phone and chat buttons, and it is clicked again before the
        // chat button is used.
        main.findViewById(R.id.fab_kf_kfview).performClick();
        AppHost.advance(500);
        main.findViewById(R.id.fab_phone_kfview).performClick();
        Intent phone = AppHost.nextStarted();
        assertEquals(Intent.ACTION_DIAL, phone.getAction());
        assertEquals("tel:4000000000", phone.getDataString());
        AppHost.advance(500);
        main.findViewById(R.id.fab_kf_kfview).performClick();
        AppHost.advance(500);
        main.findViewById(R.id.fab_qq_kfview).performClick();
        assertTrue(AppHost.nextStarted().getDataString().startsWith("mqqwpa://im/chat"));
        // From here an intent with no matching activity fails to start, so the phone button falls
        // back to a toast with the number, and the chat button must not crash.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);   // no dialer or QQ here
        main.findViewById(R.id.fab_phone_kfview).performClick();
        assertEquals("客服电话：4000000000", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.fab_qq_kfview).performClick();   // no crash either
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        // exitApp ends the process with System.exit: the host stops it there.
        SecurityManager host = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Allowing every other permission check keeps this manager from blocking the test's
            // own later setSecurityManager call.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            back();
            // 2.1 s pass, beyond the two-second window, so the next press starts a new pair and
            // doesn't exit.
            AppHost.advance(2100);
            back();
            assertFalse(main.isFinishing());
            // This third press comes within two seconds of the second, so exitApp reaches
            // System.exit(0), which the catch below receives as the exception.
            back();
            fail("no exit");
        } catch (SecurityException exit) {
            assertEquals("exit 0", exit.getMessage());
        } finally {
            System.setSecurityManager(host);
        }
        // The activity is already finishing by the time the exit call is reached.
        assertTrue(main.isFinishing());
    }
}
