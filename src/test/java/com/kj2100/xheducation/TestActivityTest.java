/*
 * Runs two screens in Robolectric: the sample activity, whose floating button shows a
 * non-cancelable progress dialog fragment that turns into a numbered message closed by its own
 * button, and the share callback screen, which finishes as soon as it is set up.
 */
package com.kj2100.xheducation;

import android.content.Intent;
import android.support.v4.app.DialogFragment;

import com.kj2100.xheducation.util.LoadingDialogHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

    @Test
    public void eachClickShowsTwoNumberedMessagesThatMustBeConfirmed() {
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        assertEquals("继续教育\n", AppHost.screenText(activity.findViewById(R.id.toolbar)));
        activity.findViewById(R.id.fab).performClick();
        AppHost.advance(10);
        // After the first click the message reads "2" and after the next one "4", so the number
        // carries over from one click to the next.
        assertEquals("2", AppHost.dialogMessage(activity));
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DialogFragment");
        assertFalse(dialog.isCancelable());

        // The dialog is not cancelable, so its own button is how the test closes it; afterwards
        // getDialog may be null or just hidden, and the check allows both.
        dialog.getDialog().findViewById(R.id.btn_dialog_progress).performClick();
        AppHost.advance(10);
        assertFalse(dialog.getDialog() != null && dialog.getDialog().isShowing());

        activity.findViewById(R.id.fab).performClick();
        AppHost.advance(10);
        assertEquals("4", AppHost.dialogMessage(activity));
        // A new request while the message is up turns it back into the spinner.
        LoadingDialogHelper.showLoading(activity);
        assertNull(AppHost.dialogMessage(activity));
    }

    @Test
    public void shareCallbackScreenStarts() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WBShareActivity.class);
        WBShareActivity activity = Robolectric.buildActivity(WBShareActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
    }
}
